// Stand-in for the map vendor's search SDK: the answer to a driving route request (duration in
// minutes).
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

import java.util.List;

public class DrivingResultObject extends BaseObject {
    public Result result;

    public static class Result {
        public List<Route> routes;
    }

    public static class Route {
        public float duration;
        public float distance;
    }
}
