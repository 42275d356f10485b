/*
 * Receives the outcome of a payment: success with a bundle, failure with a message, or cancel.
 */
package com.lorvetor.sdk.api;

import android.os.Bundle;

/**
 * Pay result. The success bundle holds key_order_id, the game's order id.
 */
public interface OnPayListener {

    void onPaySuccess(Bundle data);

    void onPayFailed(String message);

    void onPayCancel();
}
