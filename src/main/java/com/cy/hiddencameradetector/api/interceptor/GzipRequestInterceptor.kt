package com.cy.hiddencameradetector.api.interceptor

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.Okio

/**
 * Sends request bodies gzipped, with Content-Encoding: gzip. Requests without a body or already
 * encoded pass unchanged.
 */
class GzipRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val body = original.body()
        if (body == null || original.header("Content-Encoding") != null) {
            return chain.proceed(original)
        }
        val gzipped = object : RequestBody() {
            override fun contentType(): MediaType? = body.contentType()

            // The length is unknown until the body has been compressed.
            override fun contentLength(): Long = -1

            override fun writeTo(sink: BufferedSink) {
                val gzipSink = Okio.buffer(GzipSink(sink))
                body.writeTo(gzipSink)
                gzipSink.close()
            }
        }
        return chain.proceed(original.newBuilder()
            .header("Content-Encoding", "gzip")
            .method(original.method(), gzipped)
            .build())
    }
}
