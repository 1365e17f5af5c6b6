package com.bumptech.glide.request.target;

import com.bumptech.glide.request.transition.Transition;

/** Stand-in for Glide's CustomTarget(width, height): onResourceReady is called on the main looper. */
public abstract class CustomTarget<T> {
    /**
     * Width and height are dropped; Glide loads at that size.
     */
    public CustomTarget(int width, int height) {
    }

    public abstract void onResourceReady(T resource, Transition<? super T> transition);
}
