/*
 * Builds Fresco's image pipeline config so images load through a new OkHttpClient with default
 * settings, a fresh client on each call.
 */
package com.cy.hiddencameradetector.fresco.imagepipeline

import android.content.Context
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.core.ImagePipelineConfig
import okhttp3.OkHttpClient

object ImagePipelineConfigFactory {

    /**
     * Fresco's image pipeline fetching over OkHttp.
     */
    fun getOkHttpImagePipelineConfig(context: Context): ImagePipelineConfig =
        OkHttpImagePipelineConfigFactory.newBuilder(context, OkHttpClient()).build()
}
