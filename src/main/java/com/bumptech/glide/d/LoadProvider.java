package com.bumptech.glide.d;

import com.bumptech.glide.load.model.k;

/**
 * Adds the model loader and transcoder to what b_2 supplies.
 */
public interface LoadProvider<A, T, Z, R> extends b_2<T, Z> {
    k<A, T> getModelLoader();

    com.bumptech.glide.load.resource.c.c_2<Z, R> getTranscoder();
}
