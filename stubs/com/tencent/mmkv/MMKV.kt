package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

/**
 * Stand-in for Tencent MMKV (its native library cannot load on the JVM): the members the app calls,
 * keeping values in SharedPreferences named "mmkv_<id>". Parcelables are marshalled into the value.
 * The preferences are looked up from the most recently initialized context on every operation.
 */
class MMKV private constructor(private val id: String) {

    /**
     * Before initialize, context is null, so mmkvWithID still succeeds but the first read or write
     * fails with a NullPointerException; MMKV itself throws IllegalStateException from mmkvWithID
     * when initialize was not called.
     */
    private val prefs: SharedPreferences
        get() = context!!.getSharedPreferences("mmkv_$id", Context.MODE_PRIVATE)

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()
    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()
    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()
    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: Parcelable): Boolean {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            return encode(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP))
        } finally {
            parcel.recycle()
        }
    }

    fun decodeString(key: String, defaultValue: String? = null): String? = prefs.getString(key, defaultValue)
    fun decodeInt(key: String, defaultValue: Int = 0): Int = prefs.getInt(key, defaultValue)
    fun decodeLong(key: String, defaultValue: Long = 0L): Long = prefs.getLong(key, defaultValue)
    fun decodeBool(key: String, defaultValue: Boolean = false): Boolean = prefs.getBoolean(key, defaultValue)

    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? {
        val bytes = decodeString(key)?.let { Base64.decode(it, Base64.NO_WRAP) } ?: return null
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            val creator = tClass.getField("CREATOR").get(null) as Parcelable.Creator<T>
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    fun putString(key: String, value: String?): MMKV = apply { encode(key, value) }
    fun getString(key: String, defValue: String?): String? = decodeString(key, defValue)
    fun remove(key: String): MMKV = apply { prefs.edit().remove(key).commit() }

    companion object {
        @Volatile
        private var context: Context? = null
        private val instances = HashMap<String, MMKV>()

        fun initialize(context: Context): String {
            this.context = context.applicationContext ?: context
            return context.filesDir.absolutePath + "/mmkv"
        }

        @Synchronized
        fun mmkvWithID(mmapID: String): MMKV = instances.getOrPut(mmapID) { MMKV(mmapID) }
    }
}
