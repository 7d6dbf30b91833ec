/*
 * Wraps another load provider and lets single parts of it be overridden without changing it. Each
 * getter returns its own field when that field is non-null and otherwise asks the delegate. Only
 * the source encoder and source decoder have setters here, and the model loader always comes from
 * the delegate. copy and clone give a shallow duplicate that shares the delegate and any overrides
 * already set. Setting a new override on the copy therefore leaves the original's fields alone.
 */
package com.bumptech.glide.d;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.File;

public class OverridableLoadProvider<A, T, Z, R> implements LoadProvider<A, T, Z, R>, Cloneable {
    private ResourceDecoder<File, Z> fileDecoder;
    private final LoadProvider<A, T, Z, R> delegate;
    private ResourceEncoder<Z> encoder;
    private ResourceTranscoder<Z, R> transcoder;
    private Encoder<T> sourceEncoder;
    private ResourceDecoder<T, Z> sourceDecoder;

    public OverridableLoadProvider(LoadProvider<A, T, Z, R> loadProvider) {
        // The delegate is fixed for this object's life and is shared with every copy made from it.
        this.delegate = loadProvider;
    }

    @Override
    public ResourceDecoder<File, Z> getCacheDecoder() {
        return this.fileDecoder != null ? this.fileDecoder : this.delegate.getCacheDecoder();
    }

    public void setSourceEncoder(Encoder<T> sourceEncoder) {
        this.sourceEncoder = sourceEncoder;
    }

    public void setSourceDecoder(ResourceDecoder<T, Z> sourceDecoder) {
        this.sourceDecoder = sourceDecoder;
    }

    @Override
    public ResourceDecoder<T, Z> getSourceDecoder() {
        return this.sourceDecoder != null ? this.sourceDecoder : this.delegate.getSourceDecoder();
    }

    @Override
    public Encoder<T> getSourceEncoder() {
        return this.sourceEncoder != null ? this.sourceEncoder : this.delegate.getSourceEncoder();
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public ResourceEncoder<Z> getEncoder() {
        return this.encoder != null ? this.encoder : this.delegate.getEncoder();
    }

    @Override
    public ModelLoader<A, T> getModelLoader() {
        return this.delegate.getModelLoader();
    }

    @Override
    public ResourceTranscoder<Z, R> getTranscoder() {
        return this.transcoder != null ? this.transcoder : this.delegate.getTranscoder();
    }

    public OverridableLoadProvider<A, T, Z, R> copy() {
        try {
            // Object.clone copies each field as is, so the copy points to the same delegate and
            // override objects. The catch only wraps a checked exception that Cloneable makes
            // unreachable here.
            return (OverridableLoadProvider) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
