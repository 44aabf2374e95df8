/*
 * Converts a SerializableSparseArray to and from a Gson JSON object whose property names are the
 * integer keys written as decimal strings. serialize walks the array by index and lets the context
 * serialize each value; deserialize parses each name back to an int and deserializes each value as
 * the first type argument of the requested type, so it needs a parameterized type.
 */
package com.ralnotra.sdk.services.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ralnotra.sdk.connectors.utils.SerializableSparseArray;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class SerializableSparseArraySerializer<T> implements JsonDeserializer<SerializableSparseArray<T>>,  JsonSerializer<SerializableSparseArray<T>>{

	/*
	 * (non-Javadoc)
	 * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement, java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
	 */
	@Override
	public SerializableSparseArray<T> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
		// A raw type carries no element type to deserialize values into, so it is rejected along
		// with JSON that is not an object.
		if (!jsonElement.isJsonObject() || !(type instanceof ParameterizedType) ){
			throw new JsonParseException("Expected Object type for SerializeSparseArray");
		}
		
		ParameterizedType parameterizedType = (ParameterizedType) type;
		SerializableSparseArray<T> map = new SerializableSparseArray<T>();
		for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()){
			// A property name that is not a decimal int makes parseInt throw NumberFormatException
			// rather than JsonParseException.
			Integer key = Integer.parseInt(entry.getKey());
			T value = context.deserialize(entry.getValue(), parameterizedType.getActualTypeArguments()[0]);
			map.put(key, value);
		}
		
		return map;
	}

	/*
	 * (non-Javadoc)
	 * @see com.google.gson.JsonSerializer#serialize(java.lang.Object, java.lang.reflect.Type, com.google.gson.JsonSerializationContext)
	 */
	@Override
	public JsonElement serialize(SerializableSparseArray<T> src, Type type, JsonSerializationContext context) {
		JsonObject object = new JsonObject();
		for (int i = 0; i < src.size(); i++){
			Integer key = src.keyAt(i);
			JsonElement value = context.serialize(src.valueAt(i));
			// For example, key 3 holding "a" becomes {"3":"a"}.
			object.add(key.toString(), value);
		}
		
		return object;
	}

}
