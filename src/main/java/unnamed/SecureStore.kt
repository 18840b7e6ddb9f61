/*
 * Longs are stored as decimal text and encoded like any other string, so put and get share one
 * string path. getLong returns 0 for a missing key or for text that does not parse. Each plain key
 * is encoded once and then served from keyCache, a ConcurrentHashMap that several threads can
 * share.
 */
package unnamed

import android.util.Base64
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

/**
 * A store whose keys and values are kept encoded (Base64 of the UTF-8 text) on an MMKV.
 * keyCache maps each plain key to its encoded form.
 */
class SecureStore(val mmkv: MMKV) {
    val keyCache = ConcurrentHashMap<String, String>()

    private fun storedKey(key: String) = keyCache.getOrPut(key) { encode(key) }

    fun getStringValue(key: String, def: String): String =
        mmkv.getString(storedKey(key), null)?.let { decode(it) } ?: def

    fun putLong(key: String, value: Long) {
        mmkv.putString(storedKey(key), encode(value.toString()))
    }

    fun getLong(key: String): Long = getStringValue(key, "0").toLongOrNull() ?: 0L

    fun putLongValue(key: String, value: Long) = putLong(key, value)
    fun encode(key: String, value: Long) = putLong(key, value)
    fun getLongValue(key: String): Long = getLong(key)
    fun getString(key: String, def: String): String = getStringValue(key, def)

    companion object {
        fun encode(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)
        fun encrypt(text: String): String = encode(text)
        // NO_WRAP on both sides keeps each value on one line, with no newline to strip.
        private fun decode(text: String): String = String(Base64.decode(text, Base64.NO_WRAP))
    }
}
