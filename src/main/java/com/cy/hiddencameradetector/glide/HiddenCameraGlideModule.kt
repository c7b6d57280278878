package com.cy.hiddencameradetector.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module, from which Glide's compiler generates GlideApp in this package.
 */
@GlideModule
class HiddenCameraGlideModule : AppGlideModule()
