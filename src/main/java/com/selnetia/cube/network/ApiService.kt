/*
 * Declares the server's POST endpoints as Retrofit methods that return an unparsed
 * Call<ResponseBody>, leaving decoding to callers. ApiClient builds the service against its first
 * base URL, and executeCall sends such calls on whichever host is current, keeping path and query.
 * Every method takes the n query value, the same thirteen headers in the same order and a raw
 * body, so callers can fill them from one shared set of values. Only getNodeInfo adds a fourteenth
 * header, xenc, partway through the list.
 */
package com.selnetia.cube.network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The API: every call posts the encoded params (body) with the client headers; n is the request's
 * nValue. Header values: xtr token, xapp version, xctry package, xchan install date, xclid time (ms),
 * xpkd platform, xclt device, xtyp type, xmde route mode, xclv node id.
 */
interface ApiService {
    /**
     * The relative path api/systemConf is joined to the base URL, and n becomes a query parameter;
     * executeCall keeps both when it changes host.
     */
    @POST("api/systemConf")
    fun systemConf(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") xtr: String, @Header("xapp") xapp: String, @Header("xctry") xctry: String,
        @Header("xchan") xchan: String, @Header("xclid") xclid: String, @Header("xpkd") xpkd: String,
        @Header("xclt") xclt: String, @Header("xtyp") xtyp: String, @Header("xmde") xmde: String,
        @Header("xclv") xclv: String, @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Every header parameter is a non-null String, so a caller without a token must still pass a
     * String value for xtr.
     */
    @POST("api/dailyReward")
    fun dailyReward(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") xtr: String, @Header("xapp") xapp: String, @Header("xctry") xctry: String,
        @Header("xchan") xchan: String, @Header("xclid") xclid: String, @Header("xpkd") xpkd: String,
        @Header("xclt") xclt: String, @Header("xtyp") xtyp: String, @Header("xmde") xmde: String,
        @Header("xclv") xclv: String, @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * A Call is lazy: calling this method builds the request but sends nothing until the call is
     * executed or enqueued, or until executeCall sends a copy.
     */
    @POST("api/lineInfo")
    fun getLineInfo(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") xtr: String, @Header("xapp") xapp: String, @Header("xctry") xctry: String,
        @Header("xchan") xchan: String, @Header("xclid") xclid: String, @Header("xpkd") xpkd: String,
        @Header("xclt") xclt: String, @Header("xtyp") xtyp: String, @Header("xmde") xmde: String,
        @Header("xclv") xclv: String, @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * A Retrofit Call can be executed only once and throws if run again, so a retry needs a fresh
     * call from this method; executeCall avoids this by sending a copy of the request.
     */
    @POST("api/memberInfo")
    fun getMemberInfo(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") xtr: String, @Header("xapp") xapp: String, @Header("xctry") xctry: String,
        @Header("xchan") xchan: String, @Header("xclid") xclid: String, @Header("xpkd") xpkd: String,
        @Header("xclt") xclt: String, @Header("xtyp") xtyp: String, @Header("xmde") xmde: String,
        @Header("xclv") xclv: String, @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * A RequestBody argument is sent as-is with its own content type, with no converter involved,
     * so the caller decides how the params are encoded.
     */
    @POST("api/productInfo")
    fun getProductInfo(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") xtr: String, @Header("xapp") xapp: String, @Header("xctry") xctry: String,
        @Header("xchan") xchan: String, @Header("xclid") xclid: String, @Header("xpkd") xpkd: String,
        @Header("xclt") xclt: String, @Header("xtyp") xtyp: String, @Header("xmde") xmde: String,
        @Header("xclv") xclv: String, @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * xenc sits between xtyp and xmde, so positional arguments copied from another method shift by
     * one here and land in the wrong headers.
     */
    @POST("api/nodeInfo")
    fun getNodeInfo(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") xtr: String, @Header("xapp") xapp: String, @Header("xctry") xctry: String,
        @Header("xchan") xchan: String, @Header("xclid") xclid: String, @Header("xpkd") xpkd: String,
        @Header("xclt") xclt: String, @Header("xtyp") xtyp: String, @Header("xenc") xenc: String,
        @Header("xmde") xmde: String, @Header("xclv") xclv: String, @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Parameter names differ from the other methods, but the annotations fix the header names, so
     * xtr is still sent for authToken.
     */
    @POST("api/changePwd")
    fun changePwd(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") authToken: String, @Header("xapp") appVersionName: String,
        @Header("xctry") pkgName: String, @Header("xchan") packageDate: String,
        @Header("xclid") timestamp: String, @Header("xpkd") osType: String, @Header("xclt") deviceInfo: String,
        @Header("xtyp") language: String, @Header("xmde") routingMode: String, @Header("xclv") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Names such as pkgName and packageDate exist only in Kotlin; the request carries xctry and
     * xchan, as in every other method.
     */
    @POST("api/resetPwd")
    fun resetPwd(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") authToken: String, @Header("xapp") appVersionName: String,
        @Header("xctry") pkgName: String, @Header("xchan") packageDate: String,
        @Header("xclid") timestamp: String, @Header("xpkd") osType: String, @Header("xclt") deviceInfo: String,
        @Header("xtyp") language: String, @Header("xmde") routingMode: String, @Header("xclv") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Named arguments at call sites must use these longer names, such as routingMode, even though
     * the header sent is xmde.
     */
    @POST("api/shareInfo")
    fun getShareInfo(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") authToken: String, @Header("xapp") appVersionName: String,
        @Header("xctry") pkgName: String, @Header("xchan") packageDate: String,
        @Header("xclid") timestamp: String, @Header("xpkd") osType: String, @Header("xclt") deviceInfo: String,
        @Header("xtyp") language: String, @Header("xmde") routingMode: String, @Header("xclv") nodeId: String,
        @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * OkHttp rejects header values that contain line breaks or other control characters when the
     * request is built, so each value must be a single line of printable text.
     */
    @POST("api/login")
    fun login(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") xtr: String, @Header("xapp") xapp: String, @Header("xctry") xctry: String,
        @Header("xchan") xchan: String, @Header("xclid") xclid: String, @Header("xpkd") xpkd: String,
        @Header("xclt") xclt: String, @Header("xtyp") xtyp: String, @Header("xmde") xmde: String,
        @Header("xclv") xclv: String, @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Signup has exactly the same signature as login, so only the path tells them apart; a swapped
     * method reference still compiles.
     */
    @POST("api/signup")
    fun signup(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") xtr: String, @Header("xapp") xapp: String, @Header("xctry") xctry: String,
        @Header("xchan") xchan: String, @Header("xclid") xclid: String, @Header("xpkd") xpkd: String,
        @Header("xclt") xclt: String, @Header("xtyp") xtyp: String, @Header("xmde") xmde: String,
        @Header("xclv") xclv: String, @Body body: RequestBody
    ): Call<ResponseBody>

    @POST("api/deleteAccount")
    fun deleteAccount(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") xtr: String, @Header("xapp") xapp: String, @Header("xctry") xctry: String,
        @Header("xchan") xchan: String, @Header("xclid") xclid: String, @Header("xpkd") xpkd: String,
        @Header("xclt") xclt: String, @Header("xtyp") xtyp: String, @Header("xmde") xmde: String,
        @Header("xclv") xclv: String, @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * sendOtp, sendEmailOtp and verifyEmailOtp share one signature, so the path alone decides
     * which server action runs.
     */
    @POST("api/sendOtp")
    fun sendOtp(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") xtr: String, @Header("xapp") xapp: String, @Header("xctry") xctry: String,
        @Header("xchan") xchan: String, @Header("xclid") xclid: String, @Header("xpkd") xpkd: String,
        @Header("xclt") xclt: String, @Header("xtyp") xtyp: String, @Header("xmde") xmde: String,
        @Header("xclv") xclv: String, @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Header values are sent exactly as given; Retrofit drops only null values, which these
     * non-null parameters cannot carry, so every header appears in every request.
     */
    @POST("api/sendEmailOtp")
    fun sendEmailOtp(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") xtr: String, @Header("xapp") xapp: String, @Header("xctry") xctry: String,
        @Header("xchan") xchan: String, @Header("xclid") xclid: String, @Header("xpkd") xpkd: String,
        @Header("xclt") xclt: String, @Header("xtyp") xtyp: String, @Header("xmde") xmde: String,
        @Header("xclv") xclv: String, @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Reply codes are not checked here; ApiClient.executeCall is where a non-2xx reply becomes an
     * HttpException.
     */
    @POST("api/verifyEmailOtp")
    fun verifyEmailOtp(
        @Query("n") nValue: String, @Header("clientId") clientId: String,
        @Header("shareCode") shareCode: String, @Header("recommendCode") recommendCode: String,
        @Header("xtr") xtr: String, @Header("xapp") xapp: String, @Header("xctry") xctry: String,
        @Header("xchan") xchan: String, @Header("xclid") xclid: String, @Header("xpkd") xpkd: String,
        @Header("xclt") xclt: String, @Header("xtyp") xtyp: String, @Header("xmde") xmde: String,
        @Header("xclv") xclv: String, @Body body: RequestBody
    ): Call<ResponseBody>
}
