package com.calnovo.sipcall.common;

/**
 * Adds no overrides, so every setting inherited from the Glide base module applies unchanged.
 */
public class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
