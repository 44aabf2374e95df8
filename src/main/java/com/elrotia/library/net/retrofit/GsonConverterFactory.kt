/*
 * Builds Retrofit converters. Request bodies are written with the plain Gson adapter for the
 * declared type, while response bodies are parsed as ResponseT<declared type> and unwrapped by
 * GsonResponseBodyConvert. The BFF flag is kept in the companion, so every factory instance shares
 * it and reads it each time a response converter is created. A later create call with a different
 * flag therefore also changes converters that older factories build afterwards.
 */
package com.elrotia.library.net.retrofit

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * GSONConvert factory
 */
class GsonConverterFactory(gson: Gson) : Converter.Factory() {

    private var mGson: Gson = gson

    companion object {

        fun create(mIsBffRequest: Boolean?): GsonConverterFactory {
            // A null argument counts as false.
            Companion.mIsBffRequest = mIsBffRequest ?: false
            // Each call builds its own default Gson instance.
            return GsonConverterFactory.create(Gson())
        }

        private var mIsBffRequest: Boolean = false

        private fun create(gson: Gson): GsonConverterFactory {
            return GsonConverterFactory(
                    gson
            )
        }

    }

    // 构造 cl<type> 形式的参数化类型
    private fun getType(type: Type, cl: Class<*>): Type {
        // For type User and cl ResponseT this describes ResponseT<User>, with no owner type.
        return object :ParameterizedType {
            override fun getActualTypeArguments(): Array<out Type> {
                return arrayOf(type)
            }

            override fun getOwnerType(): Type? {
                return null
            }

            override fun getRawType(): Type {
                return cl
            }

        }
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        val adapter = mGson.getAdapter(TypeToken.get(type))
        return GsonRequestBodyConvert<Any>(
                mGson,
                adapter as TypeAdapter<Any>
        )
    }

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        val resultType = this.getType(type, ResponseT::class.java)
        val adapter = mGson.getAdapter(TypeToken.get(resultType))
        return GsonResponseBodyConvert<Any>(
                adapter as TypeAdapter<Any>,
                mIsBffRequest
        )
    }
}
