/*
 * Receives the outcome of an account deletion, on success or on failure.
 */
package com.lorvetor.sdk.api;

import android.os.Bundle;

/**
 * Account deletion result. The failure bundle holds "message".
 */
public interface OnAccountDeleteListener {

    void onSuccess(Bundle data);

    void onFailed(Bundle data);
}
