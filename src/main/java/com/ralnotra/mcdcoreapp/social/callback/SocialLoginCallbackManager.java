/*
 * Callback contract for social login results: an error as a message code or text, or a successful
 * response.
 */
package com.ralnotra.mcdcoreapp.social.callback;

import com.ralnotra.mcdcoreapp.social.model.SocialLoginResponse;

public interface SocialLoginCallbackManager {

    void onErrorResponse(int codeMessage);
    void onErrorResponse(String errorMessage);
    void onLoginSuccess(SocialLoginResponse socialLoginResponse);
}
