/*
 * Empty Glide app module whose annotation lets Glide generate its app API.
 */
package com.calnovo.sipcall.common;

import com.bumptech.glide.annotation.GlideModule;

@GlideModule
public class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
