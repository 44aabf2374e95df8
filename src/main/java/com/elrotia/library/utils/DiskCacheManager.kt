/*
 * A two-level cache keyed by string. put keeps the value itself in an LruCache of 20 entries and
 * writes a JSON form of it to a DiskLruCache. get tries memory first and falls back to decoding
 * the disk copy with Gson. init(context) must run first, because the memory cache and Gson are
 * lateinit. If opening the disk cache fails, disk reads return null and disk writes are skipped.
 */
package com.elrotia.library.utils

import android.content.Context
import android.util.LruCache
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jakewharton.disklrucache.DiskLruCache
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.Type
import java.nio.charset.Charset

/**
 * 内存 + 磁盘缓存
 */
class DiskCacheManager private constructor() {

    private lateinit var mDiskCache: DiskLruCache

    private lateinit var mMemoryCache: LruCache<String, Any>

    private lateinit var mGson: Gson

    companion object {

        fun getInstance() = SingletonHolder.getManager()

        fun init(context: Context) {
            getInstance().initCache(context.applicationContext)
        }

        const val DEFAULT_MEMORY_CACHE_SIZE = 20
        /**
         * The disk cache holds at most 10 MB, and each entry has one value, read and written at
         * index 0.
         */
        const val DEFAULT_DISK_CACHE_SIZE: Long = 10 * 1024 * 1024

        const val DEFAULT_DISK_VALUE_COUNT = 1 //value count

        const val UTF_8 = "UTF-8"
    }

    private fun initCache(context: Context) {
        val diskCacheDir = FileUtil.getDiskCacheDir(context, "disk_cache")
        mMemoryCache = LruCache(DEFAULT_MEMORY_CACHE_SIZE) // init memory cache
        try {
            mDiskCache = DiskLruCache.open(diskCacheDir, 33,
                DEFAULT_DISK_VALUE_COUNT, DEFAULT_DISK_CACHE_SIZE)  // init disk cache
        } catch (e: IOException) {
        }
        mGson = Gson()
    }

    /**
     * json 校验
     */
    private fun isJson(target: String?): Boolean {
        (target)?.let {
            if (it.isEmpty()) {
                return false
            }
        } ?: return  false

        try {
            JsonParser().parse(target)
        } catch (e : Exception) {
            return false
        }
        return true
    }

    @Throws(ClassCastException::class, NumberFormatException::class)
    fun <T> get(key: String, type: Type): T? {
        var obj: Any? = mMemoryCache.get(key)
        if (obj != null) {
            // Memory holds whatever was passed to put, so only JSON strings are decoded here;
            // other objects are returned as they are.
            if (obj is String && isJson(obj)) {
                obj = mGson.fromJson<T>(obj, type)
            }
        }
        if (obj == null) {
            // On a memory miss the disk string is decoded. Gson returns null for a null string, so
            // an absent key yields null.
            obj = mGson.fromJson<T>(get(key), type)
        }

        return obj as? T
    }

    fun put(key: String, value: Any) {
        mMemoryCache.put(key, value)
        if (value is String && isJson(value)) {
            // Here value is smart-cast to String, so this calls the private disk overload with the
            // string unchanged. Other values, including non-JSON strings, are serialized by Gson
            // first.
            put(key, value)
        } else {
            val json = mGson.toJson(value)
            put(key, json)
        }
    }


    private fun get(key: String): String? {

        if (!::mDiskCache.isInitialized || mDiskCache.isClosed) return null

        val snapshot = mDiskCache.get(key)
        return if (snapshot != null) {
            snapshot.getString(0)
        } else null
    }

    private fun put(key: String, value: String) {
        if (!::mDiskCache.isInitialized) return
        var outputStream: OutputStream? = null
        var editor: DiskLruCache.Editor? = null
        try {
            // edit returns null while another edit of the same key is open, and in that case
            // nothing is written.
            editor = mDiskCache.edit(key) ?: return
            outputStream = BufferedOutputStream(editor.newOutputStream(0))
            outputStream.write(value.toByteArray(Charset.forName(UTF_8)))
            outputStream.close()
            // Nulling the stream after closing it keeps the finally block from closing it a second
            // time.
            outputStream = null
            mDiskCache.flush()
            editor.commit()
        } catch (e: IOException) {
            editor?.abort()
        } finally {
            outputStream?.close()
        }
    }

    internal object SingletonHolder {

        fun getManager(): DiskCacheManager {
            return manager
        }

        private val manager: DiskCacheManager = DiskCacheManager()
    }
}
