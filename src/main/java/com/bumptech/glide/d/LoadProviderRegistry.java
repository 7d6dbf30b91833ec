package com.bumptech.glide.d;

import com.bumptech.glide.f.g;

import java.util.HashMap;
import java.util.Map;

public class LoadProviderRegistry {
    // Shared key, refilled under its own lock for each lookup
    private static final g lookupKey = new g();
    private final Map<g, b_2<?, ?>> providers = new HashMap<>();

    /**
     * The lookup key is shared by every registry, so filling it and reading the map must happen
     * under the same lock.
     */
    public <T, Z> b_2<T, Z> get(Class<T> first, Class<Z> second) {
        b_2 provider;
        synchronized (lookupKey) {
            lookupKey.a(first, second);
            provider = this.providers.get(lookupKey);
        }
        // A missing pair yields d.e() rather than null.
        return provider == null ? d.e() : provider;
    }

    public <T, Z> void register(Class<T> first, Class<Z> second, b_2<T, Z> provider) {
        // Each entry gets its own key, since the shared lookup key is overwritten on every get.
        // The same pair replaces any earlier entry.
        this.providers.put(new g(first, second), provider);
    }
}
