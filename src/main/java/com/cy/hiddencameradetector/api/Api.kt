/*
 * Builds the Retrofit services for the push and launch base URLs, and each service gets its own
 * OkHttp client from httpClient. A JVM system property can replace each default base URL, but only
 * if it is set before that service is first accessed. Once the lazy value exists, later changes to
 * the property have no effect.
 */
package com.cy.hiddencameradetector.api

import com.cy.hiddencameradetector.api.interceptor.GzipRequestInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object Api {

    val reqPushService: RequestService by lazy {
        initRequestService(httpClient(), System.getProperty("api.push.url", ApiConstants.API_PUSH_URL))
    }

    val reqLaunchService: RequestService by lazy {
        initRequestService(httpClient(), System.getProperty("api.launch.url", ApiConstants.API_LAUNCH_URL))
    }

    /**
     * Response bodies are parsed with Gson, and the calls return RxJava 2 types such as Single.
     */
    internal fun initRequestService(client: OkHttpClient, baseUrl: String): RequestService {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RequestService::class.java)
    }

    internal fun httpClient(): OkHttpClient {
        val httpLoggingInterceptor = HttpLoggingInterceptor()

        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        // Logging is added before gzip, so the logger sees each request as it was before the gzip
        // interceptor handles it.
        return OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(ApiConstants.SERVER_CONNECT_TIME, TimeUnit.MILLISECONDS)
                .writeTimeout(ApiConstants.SERVER_CONNECT_TIME, TimeUnit.MILLISECONDS)
                .connectTimeout(ApiConstants.SERVER_CONNECT_TIME, TimeUnit.MILLISECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(GzipRequestInterceptor())
                .build()
    }
}
