/*
 * Rebuilds each outgoing request with its method and body unchanged, sets a fixed Content-Type
 * header, and passes the new request down the chain.
 */
package com.cy.hiddencameradetector.api.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class RequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
                .method(original.method(), original.body())
        // Request customization: add request headers
        requestBuilder.header("Content-Type", "header")

        return chain.proceed(requestBuilder.build())
    }

}
