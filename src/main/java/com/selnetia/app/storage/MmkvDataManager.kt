/*
 * Groups the app's persisted values into five MMKV stores, fetched by ID on each access, plus one
 * SecureStore built once over a sixth. Getters return defaults for absent primitives and null for
 * absent strings, parcelables and the JSON menu list. The client ID and install time are created
 * and saved the first time they are read. Most writes happen in the screens themselves through the
 * raw stores, so key names here must match theirs, as LoginActivity's USER_TOKEN and USER_LEVEL
 * do.
 */
package com.selnetia.app.storage

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnetia.xv0ipm9cwt02.model.LineInfo
import com.selnetia.xv0ipm9cwt02.model.ProductInfo
import com.selnetia.xv0ipm9cwt02.model.ShareInfo
import com.selnetia.xv0ipm9cwt02.model.SystemConf
import com.tencent.mmkv.MMKV
import unnamed.SecureStore
import java.util.UUID

/**
 * The app's stored values. Each value has one getter; its property spelling reads through it, and
 * every store name callers use leads to one of the stores below.
 */
object MmkvDataManager {

    /**
     * MMKV must be initialized before any of these getters, or the secure store below, is first
     * used.
     */
    fun getSettingsStorage(): MMKV = MMKV.mmkvWithID("settings")
    fun getMainStorage(): MMKV = MMKV.mmkvWithID("main")
    fun getServerStorage(): MMKV = MMKV.mmkvWithID("server")
    fun getHealthCheckStorage(): MMKV = MMKV.mmkvWithID("healthcheck")
    val productMmkv: MMKV get() = MMKV.mmkvWithID("product")
    /**
     * Built once, when the object is first accessed, unlike the stores above, which are fetched on
     * every call.
     */
    val secureStore = SecureStore(MMKV.mmkvWithID("secure"))

    val settingsStorage: MMKV @JvmName("settingsStorage") get() = getSettingsStorage()
    val refreshMmkv: MMKV get() = getSettingsStorage()
    val userMmkv: MMKV get() = getSettingsStorage()
    val mainStorage: MMKV @JvmName("mainStorage") get() = getMainStorage()
    val configMmkv: MMKV get() = getMainStorage()
    val serverStorage: MMKV @JvmName("serverStorage") get() = getServerStorage()
    val Instance: SecureStore get() = secureStore
    val secureStorage: SecureStore get() = secureStore
    val spStore: SecureStore get() = secureStore

    /** Generated on the first read and kept. */
    fun getClientId(): String? = getSettingsStorage().decodeString("CLIENT_ID")
        ?: UUID.randomUUID().toString().also { getSettingsStorage().encode("CLIENT_ID", it) }

    fun getShareCode(): String? = getSettingsStorage().decodeString("SHARE_CODE", "")
    fun getRecommendCode(): String? = getSettingsStorage().decodeString("RECOMMEND_CODE", "")
    fun getUserToken(): String? = getSettingsStorage().decodeString("USER_TOKEN", "")

    /** Recorded on the first read and kept. */
    fun getInstallTime(): Long? = getSettingsStorage().decodeLong("INSTALL_TIME", 0L).takeIf { it != 0L }
        ?: System.currentTimeMillis().also { getSettingsStorage().encode("INSTALL_TIME", it) }

    /**
     * Route mode is stored as text; a missing key gives "0", and text that does not parse, such as
     * "abc", also ends as 0.
     */
    fun getRouteMode(): Int = secureStore.getStringValue("ROUTE_MODE", "0").toIntOrNull() ?: 0
    /**
     * decodeInt gives 0 for a missing key, so an unset value cannot be told apart from a stored 0.
     */
    fun getSelectedNodeId(): Int? = getMainStorage().decodeInt("SELECTED_NODE_ID", 0)
    fun getUserLevel(): Int? = getSettingsStorage().decodeInt("USER_LEVEL", 0)
    fun getUserName(): String? = getSettingsStorage().decodeString("USER_NAME")
    fun getUserType(): Int? = getSettingsStorage().decodeInt("USER_TYPE", 0)
    fun getMemberEndTime(): Long = secureStore.getLong("MEMBER_END_TIME")
    fun getLocalEndTime(): Long = secureStore.getLong("LOCAL_END_TIME")
    fun getAutoConfigure(): String? = getMainStorage().decodeString("AUTO_CONFIGURE")
    fun getHealthCheckDomain(): String? = getHealthCheckStorage().decodeString("HEALTH_CHECK_DOMAIN")
    fun getDomain(): String? = getHealthCheckDomain()
    fun getSelectedServer(): String? = getMainStorage().decodeString("SELECTED_SERVER")
    fun getUseServerInfo(): String? = getSettingsStorage().decodeString("USE_SERVER_INFO")

    /**
     * TypeToken keeps the List element type so that Gson builds Menu objects; a missing key gives
     * null, and malformed JSON makes Gson throw.
     */
    fun getMenuList(): List<SystemConf.Menu>? = getSettingsStorage().decodeString("MENU_LIST")?.let {
        Gson().fromJson<List<SystemConf.Menu>>(it, object : TypeToken<List<SystemConf.Menu>>() {}.type)
    }

    /**
     * Each call decodes a fresh object from the stored bytes; an absent key gives null.
     */
    fun getLineInfo(): LineInfo.Result? = getServerStorage().decodeParcelable("LINE_INFO_LIST", LineInfo.Result::class.java)
    fun getShareInfo(): ShareInfo.Result? = getServerStorage().decodeParcelable("SHARE_INFO", ShareInfo.Result::class.java)
    fun getProductInfo(): ProductInfo.Result? = productMmkv.decodeParcelable("PRODUCT_INFO", ProductInfo.Result::class.java)

    /** Read under the key AppHelper.recordUsedTime writes. */
    fun getUsedTimeOf(day: String): Long = secureStore.getLong("USED_TIME_OF$day")

    /**
     * The day is appended to the key, so day "mon" uses IS_RECOMM_REMINDmon; days never set read
     * false.
     */
    fun isRecommendRemind(day: String): Boolean? = getSettingsStorage().decodeBool("IS_RECOMM_REMIND$day", false)

    fun clearMainRefreshTime() {
        getSettingsStorage().remove("MAIN_REFRESH_TIME")
    }

    fun saveLineInfo(result: LineInfo.Result) {
        getServerStorage().encode("LINE_INFO_LIST", result)
    }

    fun setUseServerInfo(info: String) {
        getSettingsStorage().encode("USE_SERVER_INFO", info)
    }

    fun saveUseServerInfo(info: String) = setUseServerInfo(info)

    /**
     * Writes any key into the secure store; the MEMBER_END_TIME written here is what
     * getMemberEndTime reads.
     */
    fun putLong(key: String, value: Long) = secureStore.putLong(key, value)

    /**
     * Each read calls its getter, so reading clientId or installTime may create and save the
     * value.
     */
    val clientId: String? @JvmName("clientId") get() = getClientId()
    val shareCode: String? @JvmName("shareCode") get() = getShareCode()
    val recommendCode: String? @JvmName("recommendCode") get() = getRecommendCode()
    val userToken: String? @JvmName("userToken") get() = getUserToken()
    val installTime: Long? @JvmName("installTime") get() = getInstallTime()
    val routeMode: Int @JvmName("routeMode") get() = getRouteMode()
    val selectedNodeId: Int? @JvmName("selectedNodeId") get() = getSelectedNodeId()
    val userLevel: Int? @JvmName("userLevel") get() = getUserLevel()
    val memberEndTime: Long @JvmName("memberEndTime") get() = getMemberEndTime()
    val localEndTime: Long @JvmName("localEndTime") get() = getLocalEndTime()
    val autoConfigure: String? @JvmName("autoConfigure") get() = getAutoConfigure()
}
