/*
 * Receives the outcome of an account switch: the new user's data, or the failure details.
 */
package com.lorvetor.sdk.api;

import android.os.Bundle;

/**
 * Account switch started from the channel side. The success bundle holds key_user_id and
 * key_token; the failure bundle holds "code" and "message".
 */
public interface OnAccountSwitchListener {

    void onSuccess(Bundle data);

    void onFailed(Bundle data);
}
