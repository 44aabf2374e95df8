/*
 * Serializes a request value to UTF-8 JSON in an okio Buffer and wraps the bytes as an
 * application/json request body.
 */
package com.elrotia.library.net.retrofit

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonWriter
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter

class GsonRequestBodyConvert<T>(private val mGson: Gson, private val mAdapter: TypeAdapter<T>) : Converter<T, RequestBody> {

    companion object {
        private val UTF_8 = Charset.forName("UTF-8")
        private val MEDIA_TYPE: MediaType? = MediaType.parse("application/json; charset=UTF-8")
    }

    override fun convert(value: T): RequestBody? {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = JsonWriter(writer)
        // Null fields are left out, so a value with name null and id 1 is written as {"id":1}.
        jsonWriter.serializeNulls = false
        mAdapter.write(jsonWriter, value)
        // Closing flushes the writer's buffered characters into the Buffer before its bytes are
        // read.
        jsonWriter.close()
        return RequestBody.create(MEDIA_TYPE, buffer.readByteArray())
    }
}
