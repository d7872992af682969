/*
 * Declares the app's Glide module for Glide's annotation processor to pick up, overriding no
 * defaults.
 */
package com.tellatro.customview

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule:AppGlideModule()
