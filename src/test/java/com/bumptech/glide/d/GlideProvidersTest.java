/*
 * Tests with plain JUnit that LoadProviderRegistry returns the provider last registered for an
 * ordered pair of classes and a fallback for unknown pairs. They also test that
 * OverridableLoadProvider answers from its own setters where set and from the wrapped provider
 * otherwise, in its copy as well. Base supplies fresh decoder and encoder objects, so assertSame
 * shows which source answered.
 */
package com.bumptech.glide.d;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileDecoder;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.provider.EmptyDataLoadProvider;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Needed because Base returns raw ResourceDecoder fields as typed decoders.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class GlideProvidersTest {

    /** A provider whose parts are distinct objects, to tell where each answer comes from. */
    static class Base implements LoadProvider<Integer, InputStream, File, File> {
        /**
         * These are two decoders of the same class but distinct instances, so getCacheDecoder and
         * getSourceDecoder can be told apart.
         */
        final ResourceDecoder cacheDecoder = new FileDecoder();
        final ResourceDecoder sourceDecoder = new FileDecoder();
        final Encoder<InputStream> sourceEncoder = new StreamEncoder();

        public ModelLoader<Integer, InputStream> getModelLoader() {
            return null;
        }

        public ResourceTranscoder<File, File> getTranscoder() {
            return UnitTranscoder.get();
        }

        public ResourceDecoder<File, File> getCacheDecoder() {
            return cacheDecoder;
        }

        public ResourceDecoder<InputStream, File> getSourceDecoder() {
            return sourceDecoder;
        }

        public Encoder<InputStream> getSourceEncoder() {
            return sourceEncoder;
        }

        public ResourceEncoder<File> getEncoder() {
            return null;
        }
    }

    @Test
    public void registryFindsReplacesAndFallsBack() {
        LoadProviderRegistry registry = new LoadProviderRegistry();
        // The two Base instances are of one type, so only identity shows which registration won.
        Base first = new Base();
        Base second = new Base();
        registry.register(InputStream.class, File.class, first);
        assertSame(first, registry.get(InputStream.class, File.class));
        // A second register for the same pair replaces the first.
        registry.register(InputStream.class, File.class, second);
        assertSame(second, registry.get(InputStream.class, File.class));
        // the pair is ordered: (File, InputStream) is another pair
        assertSame(EmptyDataLoadProvider.get(), registry.get(File.class, InputStream.class));
        // An unregistered pair still yields a provider, not null, and its source decoder is null;
        // a null provider would throw here.
        assertNull(registry.get(String.class, File.class).getSourceDecoder());
    }

    @Test
    public void overridesWinAndTheRestFallBackToTheDelegate() {
        Base base = new Base();
        OverridableLoadProvider<Integer, InputStream, File, File> provider = new OverridableLoadProvider<>(base);
        assertSame(base.sourceDecoder, provider.getSourceDecoder());
        assertSame(base.sourceEncoder, provider.getSourceEncoder());

        ResourceDecoder decoder = new FileDecoder();
        Encoder<InputStream> encoder = new StreamEncoder();
        provider.setSourceDecoder(decoder);
        provider.setSourceEncoder(encoder);
        // The same checks run on the provider and on its copy, so the copy must keep the overrides
        // and the same delegate.
        for (OverridableLoadProvider<Integer, InputStream, File, File> p : Arrays.asList(provider, provider.copy())) {
            assertSame(decoder, p.getSourceDecoder());
            assertSame(encoder, p.getSourceEncoder());
            // Getters without overrides answer from base.
            assertSame(base.cacheDecoder, p.getCacheDecoder());
            assertSame(UnitTranscoder.get(), p.getTranscoder());
            assertNull(p.getEncoder());
        }
    }
}
