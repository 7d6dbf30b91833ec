package com.bumptech.glide.d;

import com.bumptech.glide.provider.DataLoadProvider;
import com.bumptech.glide.provider.EmptyDataLoadProvider;
import com.bumptech.glide.util.MultiClassKey;

import java.util.HashMap;
import java.util.Map;

public class LoadProviderRegistry {
    // Shared key, refilled under its own lock for each lookup
    private static final MultiClassKey lookupKey = new MultiClassKey();
    private final Map<MultiClassKey, DataLoadProvider<?, ?>> providers = new HashMap<>();

    /**
     * The lookup key is shared by every registry, so filling it and reading the map must happen
     * under the same lock.
     */
    public <T, Z> DataLoadProvider<T, Z> get(Class<T> first, Class<Z> second) {
        DataLoadProvider provider;
        synchronized (lookupKey) {
            lookupKey.set(first, second);
            provider = this.providers.get(lookupKey);
        }
        // A missing pair yields the empty provider rather than null.
        return provider == null ? EmptyDataLoadProvider.get() : provider;
    }

    public <T, Z> void register(Class<T> first, Class<Z> second, DataLoadProvider<T, Z> provider) {
        // Each entry gets its own key, since the shared lookup key is overwritten on every get.
        // The same pair replaces any earlier entry.
        this.providers.put(new MultiClassKey(first, second), provider);
    }
}
