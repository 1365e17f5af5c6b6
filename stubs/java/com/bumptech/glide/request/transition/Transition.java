package com.bumptech.glide.request.transition;

/** Stand-in for Glide's Transition; the loader passes none. */
public interface Transition<R> {
}
