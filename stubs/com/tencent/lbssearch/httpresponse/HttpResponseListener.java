// Stand-in for the map vendor's search SDK: receives a search answer or its failure.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
    void onSuccess(int statusCode, Object response);

    void onFailure(int statusCode, String responseString, Throwable throwable);
}
