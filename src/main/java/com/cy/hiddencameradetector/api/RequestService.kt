/*
 * Declares form-encoded POST calls that each return a Single of ServerResult. Retrofit resolves
 * each relative endpoint against the base URL of whichever service instance built it.
 */
package com.cy.hiddencameradetector.api

import com.cy.hiddencameradetector.data.model.ServerResult

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RequestService {

    /**
     * Only this call sends sender_uuid, in addition to the app_type, app_ver, uuid, cc and lang
     * fields that the other calls also carry.
     */
    @FormUrlEncoded
    @POST(ApiConstants.INSTALL_VERIFY_END_POINT_URL)
    fun reqInstallVerify(@Field("sender_uuid") sender_uuid: String, @Field("app_type") app_type: Int,
                         @Field("app_ver") app_ver: String, @Field("uuid") uuid: String,
                         @Field("cc") cc: String, @Field("lang") lang: String
    ): Single<ServerResult>

    @FormUrlEncoded
    @POST(ApiConstants.LAUNCH_END_POINT_URL)
    fun reqLaunch(@Field("app_type") app_type: Int,
                  @Field("app_ver") app_ver: String, @Field("uuid") uuid: String,
                  @Field("cc") cc: String, @Field("lang") lang: String
    ): Single<ServerResult>

    /**
     * Sends the same fields as reqLaunch plus the push token.
     */
    @FormUrlEncoded
    @POST(ApiConstants.PUSH_END_POINT_URL)
    fun reqPushToken(@Field("app_type") app_type: Int,
                     @Field("app_ver") app_ver: String, @Field("uuid") uuid: String,
                     @Field("cc") cc: String, @Field("token") token : String,
                     @Field("lang") lang: String
    ): Single<ServerResult>
}
