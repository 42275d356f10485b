/*
 * Checks the page's logout and exit calls: logout after a login reloads the web view once, logout
 * with no login shows a failure toast and leaves the page alone, and exit finishes the activity
 * and kills the process.
 */
package com.solmetix.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class LogoutExitTest extends GameTest {

    @Test
    public void logoutReloadsPage() throws Exception {
        loginOnPage();

        page.logout();
        waitFor(() -> shadowOf(webView).getReloadInvocations() == 1);
    }

    @Test
    public void logoutWhileLoggedOutShowsFailure() throws Exception {
        // With no login, UCGameSdk's logout fires event 14 instead of event 13.
        page.logout();
        waitFor(() -> ShadowToast.showedToast("退出账号失败"));
        assertEquals(0, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void exitFinishesActivitiesAndKillsProcess() throws Exception {
        page.exit("{\"role_id\":\"r7\"}");
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.isFinishing());
    }
}
