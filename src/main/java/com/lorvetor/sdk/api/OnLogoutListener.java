/*
 * Callback for a logout, given a data bundle.
 */
package com.lorvetor.sdk.api;

import android.os.Bundle;

public interface OnLogoutListener {

    void onLogout(Bundle data);
}
