/*
 * Registers the app's Glide module with Glide's default options, since it overrides nothing.
 */
package com.elrotia.library.common.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideModule extends AppGlideModule {

}
