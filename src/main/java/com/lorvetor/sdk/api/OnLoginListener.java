/*
 * Receives the outcome of a login: a data bundle, or a failure message.
 */
package com.lorvetor.sdk.api;

import android.os.Bundle;

/**
 * Login result. The success bundle holds key_user_id and key_token.
 */
public interface OnLoginListener {

    void onLoginSuccess(Bundle data);

    void onLoginFailed(String message);
}
