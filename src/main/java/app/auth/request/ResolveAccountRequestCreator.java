/*
 * Rebuilds a ResolveAccountRequest from a Parcel written in the SafeParcelable layout, through the
 * Parcelable.Creator interface that Android uses to unparcel objects. createFromParcel reads the
 * object header to learn where the object ends. It then loops over tagged fields, dispatching on
 * each field id and keeping values in locals that start at 0 or null until the request is built.
 */
package app.auth.request;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.ResolveAccountRequest;

public final class ResolveAccountRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int sessionId = 0;
        Account account = null;
        int loginType = 0;
        GoogleSignInAccount signIn = null;
        // validateObjectHeader returns the end offset of this object rather than a byte count,
        // which is why the loop compares it with dataPosition.
        int size = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < size) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    sessionId = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    account = SafeParcelReader.createParcelable(parcel, readInt, Account.CREATOR);
                    break;
                case 3:
                    loginType = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 4:
                    signIn = SafeParcelReader.createParcelable(parcel, readInt, GoogleSignInAccount.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped by their encoded length, so extra fields do not
                    // break reading; a repeated id simply overwrites the earlier value.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, size);
        return new ResolveAccountRequest(sessionId, account, loginType, signIn);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ResolveAccountRequest[i];
    }
}
