package com.bumptech.glide.d;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.provider.DataLoadProvider;
import com.bumptech.glide.provider.EmptyDataLoadProvider;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class GlideProvidersTest {

    static class Decoder<T> implements ResourceDecoder<T, String> {
        @Override
        public Resource<String> decode(T source, int width, int height) {
            return null;
        }

        @Override
        public String getId() {
            return "decoder";
        }
    }

    static class SourceEncoder implements Encoder<InputStream> {
        @Override
        public boolean encode(InputStream data, OutputStream os) {
            return false;
        }

        @Override
        public String getId() {
            return "encoder";
        }
    }

    static class Base implements LoadProvider<Integer, InputStream, String, String> {
        final ResourceDecoder<File, String> cacheDecoder = new Decoder<>();
        final ResourceDecoder<InputStream, String> sourceDecoder = new Decoder<>();
        final Encoder<InputStream> sourceEncoder = new SourceEncoder();
        final ResourceTranscoder<String, String> transcoder = UnitTranscoder.get();

        @Override
        public ModelLoader<Integer, InputStream> getModelLoader() {
            return null;
        }

        @Override
        public ResourceTranscoder<String, String> getTranscoder() {
            return transcoder;
        }

        @Override
        public ResourceDecoder<File, String> getCacheDecoder() {
            return cacheDecoder;
        }

        @Override
        public ResourceDecoder<InputStream, String> getSourceDecoder() {
            return sourceDecoder;
        }

        @Override
        public Encoder<InputStream> getSourceEncoder() {
            return sourceEncoder;
        }

        @Override
        public ResourceEncoder<String> getEncoder() {
            return null;
        }
    }

    @Test
    public void registryFindsReplacesAndFallsBack() {
        LoadProviderRegistry registry = new LoadProviderRegistry();
        DataLoadProvider<InputStream, String> first = new Base();
        DataLoadProvider<InputStream, String> second = new Base();
        registry.register(InputStream.class, String.class, first);
        assertSame(first, registry.get(InputStream.class, String.class));
        registry.register(InputStream.class, String.class, second);
        assertSame(second, registry.get(InputStream.class, String.class));
        // the pair is ordered: (String, InputStream) is another pair
        assertSame(EmptyDataLoadProvider.get(), registry.get(String.class, InputStream.class));
        assertNull(registry.get(File.class, String.class).getSourceDecoder());
    }

    @Test
    public void overridesWinAndTheRestFallBackToTheDelegate() {
        Base base = new Base();
        OverridableLoadProvider<Integer, InputStream, String, String> provider = new OverridableLoadProvider<>(base);
        assertSame(base.sourceDecoder, provider.getSourceDecoder());
        assertSame(base.sourceEncoder, provider.getSourceEncoder());

        Decoder<InputStream> decoder = new Decoder<>();
        SourceEncoder encoder = new SourceEncoder();
        provider.setSourceDecoder(decoder);
        provider.setSourceEncoder(encoder);
        OverridableLoadProvider<Integer, InputStream, String, String> copy = provider.copy();
        for (OverridableLoadProvider<Integer, InputStream, String, String> p : java.util.Arrays.asList(provider, copy)) {
            assertSame(decoder, p.getSourceDecoder());
            assertSame(encoder, p.getSourceEncoder());
            assertSame(base.cacheDecoder, p.getCacheDecoder());
            assertSame(base.transcoder, p.getTranscoder());
            assertNull(p.getEncoder());
        }
    }
}
