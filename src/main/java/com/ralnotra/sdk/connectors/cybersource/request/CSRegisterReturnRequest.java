/*
 * Describes a POST to a caller-given URL whose body is the given string map sent as a form-encoded
 * string, with the reply read back as a raw String.
 */
package com.ralnotra.sdk.connectors.cybersource.request;

import android.net.Uri;

import com.ralnotra.sdk.services.network.CustomTypeAdapter;
import com.ralnotra.sdk.services.network.RequestProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSRegisterReturnRequest implements RequestProvider<String, HashMap<String, String>> {

	private String mUrl;

	private HashMap<String, String> mBody;

	public CSRegisterReturnRequest(String url, HashMap<String, String> body) {
		mUrl = url;
		mBody = body;
	}

    @Override
    public MethodType getMethodType() {
        return MethodType.POST;
    }

	@Override
	public RequestType getRequestType() {
		return RequestType.HTML;
	}

	@Override
	public String getURLString() {
		return mUrl;
	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}

    @Override
    public String getBody() {
        // An empty URI serves only as a builder that percent-encodes each key=value pair; pairs
        // follow the HashMap's iteration order.
        Uri.Builder uriBuilder = Uri.parse("").buildUpon();

        for (String key: mBody.keySet()) {
            uriBuilder.appendQueryParameter(key, mBody.get(key));
        }

        // Example: entries a=1 and b=x y build ?a=1&b=x%20y, and removing the ? leaves
        // a=1&b=x%20y.
        return uriBuilder.build().toString().replace("?", "");
    }

    @Override
    public void setBody(HashMap<String, String> body) {

	}

    @Override
    public Class<String> getResponseClass() {
        return String.class;
    }

    @Override
    public List<? extends CustomTypeAdapter> getCustomTypeAdapters() {
        return null;
    }

}
