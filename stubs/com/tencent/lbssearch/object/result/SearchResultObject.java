// Stand-in for the map vendor's search SDK: the answer to a keyword place search.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.Poi;

import java.util.List;

public class SearchResultObject extends BaseObject {
    public List<Poi> data;
}
