/*
 * Extends the shared member fields with the point type definition, the list of point entries, the
 * member tier string and the id read from the meddyid key. All four are Gson-filled and exposed
 * through getters only.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberDetail extends MemberModel {
    @SerializedName("point_type_define")
    private PointTypeDefine pointTypeDefine;
    @SerializedName("point_info")
    private List<PointInfo> pointInfos;
    @SerializedName("member_tier")
    private String member_tier;
    @SerializedName("meddyid")
    private String meddyId;

    public String getMember_tier() {
        return member_tier;
    }

    public PointTypeDefine getPointTypeDefine() {
        return pointTypeDefine;
    }

    public List<PointInfo> getPointInfos() {
        return pointInfos;
    }

    public String getMeddyId() {
        return meddyId;
    }
}
