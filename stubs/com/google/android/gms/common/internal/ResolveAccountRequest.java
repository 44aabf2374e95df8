// Stand-in for play-services server-response internals (version-locked names no served artifact
// has), as the decompiled creators in app.common and app.auth build them: a request to resolve the
// account a client acts for.
package com.google.android.gms.common.internal;

import android.accounts.Account;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class ResolveAccountRequest {
    public final int sessionId;
    public final Account account;
    public final int loginType;
    public final GoogleSignInAccount signInAccount;

    public ResolveAccountRequest(int sessionId, Account account, int loginType, GoogleSignInAccount signInAccount) {
        this.sessionId = sessionId;
        this.account = account;
        this.loginType = loginType;
        this.signInAccount = signInAccount;
    }
}
