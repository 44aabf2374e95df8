/*
 * Each adapter's type is the key under which RequestManager.gsonFor registers its non-null
 * deserializer and serializer.
 */
package com.ralnotra.sdk.services.network;

/**
 * A Gson adapter that a request registers for parsing its response: the type it handles, and the
 * JsonDeserializer and JsonSerializer (either may be null) for it.
 */
public interface CustomTypeAdapter<T> {

    Class<T> getType();

    Object getDeserializer();

    Object getSerializer();
}
