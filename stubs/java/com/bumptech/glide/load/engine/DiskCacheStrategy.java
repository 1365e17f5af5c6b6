package com.bumptech.glide.load.engine;

/** Stand-in for Glide's DiskCacheStrategy. The stand-in loader keeps no disk cache. */
public class DiskCacheStrategy {
    /**
     * Only ALL exists here; Glide also offers NONE, DATA, RESOURCE and AUTOMATIC.
     */
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();
}
