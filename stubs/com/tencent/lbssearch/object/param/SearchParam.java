// Stand-in for the map vendor's search SDK: a keyword place search, limited to a region (set by
// the app through the private field "boundary").
package com.tencent.lbssearch.object.param;

public class SearchParam {
    private Object boundary;
    private String keyword;
    private int pageSize;

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public static class Region {
        public final String name;

        public Region(String name) {
            this.name = name;
        }
    }
}
