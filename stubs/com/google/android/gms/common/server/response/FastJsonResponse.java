// Stand-in for play-services server-response internals (version-locked names no served artifact
// has), as the decompiled creators in app.common and app.auth build them: a response object's field
// descriptions; a Field's parcel form is read by FieldCreator.
package com.google.android.gms.common.server.response;

import android.os.Parcelable;

import com.google.android.gms.common.server.converter.zaa;

public class FastJsonResponse {

    public static class Field<I, O> {
        public final int typeIn;
        public final int typeOut;
        public final boolean typeInArray;
        public final int outputFieldId;
        public final boolean typeOutArray;
        public final String outputFieldName;
        public final int safeParcelableFieldId;
        public final String concreteTypeName;
        public final zaa converter;

        public Field(int typeIn, int typeOut, boolean typeInArray, int outputFieldId, boolean typeOutArray,
                     String outputFieldName, int safeParcelableFieldId, String concreteTypeName, zaa converter) {
            this.typeIn = typeIn;
            this.typeOut = typeOut;
            this.typeInArray = typeInArray;
            this.outputFieldId = outputFieldId;
            this.typeOutArray = typeOutArray;
            this.outputFieldName = outputFieldName;
            this.safeParcelableFieldId = safeParcelableFieldId;
            this.concreteTypeName = concreteTypeName;
            this.converter = converter;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public static final Parcelable.Creator<Field> CREATOR = new app.common.response.FieldCreator();
    }
}
