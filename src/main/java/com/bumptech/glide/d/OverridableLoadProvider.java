package com.bumptech.glide.d;

import com.bumptech.glide.load.model.k;

import java.io.File;

/**
 * Each getter returns its own override when one is set and otherwise falls back to the wrapped
 * provider.
 */
public class OverridableLoadProvider<A, T, Z, R> implements LoadProvider<A, T, Z, R>, Cloneable {
    private com.bumptech.glide.load.e<File, Z> fileDecoder;
    private final LoadProvider<A, T, Z, R> delegate;
    private com.bumptech.glide.load.f<Z> encoder;
    private com.bumptech.glide.load.resource.c.c_2<Z, R> transcoder;
    private com.bumptech.glide.load.b_2<T> sourceEncoder;
    private com.bumptech.glide.load.e<T, Z> sourceDecoder;

    public OverridableLoadProvider(LoadProvider<A, T, Z, R> loadProvider) {
        this.delegate = loadProvider;
    }

    @Override
    public com.bumptech.glide.load.e<File, Z> a() {
        return this.fileDecoder != null ? this.fileDecoder : this.delegate.a();
    }

    public void setSourceEncoder(com.bumptech.glide.load.b_2<T> sourceEncoder) {
        this.sourceEncoder = sourceEncoder;
    }

    public void setSourceDecoder(com.bumptech.glide.load.e<T, Z> sourceDecoder) {
        this.sourceDecoder = sourceDecoder;
    }

    @Override
    public com.bumptech.glide.load.e<T, Z> b() {
        return this.sourceDecoder != null ? this.sourceDecoder : this.delegate.b();
    }

    @Override
    public com.bumptech.glide.load.b_2<T> c() {
        return this.sourceEncoder != null ? this.sourceEncoder : this.delegate.c();
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public com.bumptech.glide.load.f<Z> d() {
        return this.encoder != null ? this.encoder : this.delegate.d();
    }

    @Override
    public k<A, T> getModelLoader() {
        // The model loader always comes from the wrapped provider and cannot be overridden.
        return this.delegate.getModelLoader();
    }

    @Override
    public com.bumptech.glide.load.resource.c.c_2<Z, R> getTranscoder() {
        return this.transcoder != null ? this.transcoder : this.delegate.getTranscoder();
    }

    /**
     * A shallow copy: the clone shares the same delegate and override objects. The checked
     * exception cannot occur because the class implements Cloneable.
     */
    public OverridableLoadProvider<A, T, Z, R> copy() {
        try {
            return (OverridableLoadProvider) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
