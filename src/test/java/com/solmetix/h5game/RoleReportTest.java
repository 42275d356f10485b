/*
 * Reports a role through the page and checks what UCGameSdk's submitRoleData received: the role
 * fields under new names, the level as a Long, and a creation time in seconds. A level that is not
 * a number sends nothing.
 */
package com.solmetix.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import org.junit.Test;

public class RoleReportTest extends GameTest {

    private static final String ROLE = "{\"role_id\":\"r7\",\"role_name\":\"Ann\",\"role_level\":\"%s\","
            + "\"server_id\":\"s1\",\"server_name\":\"One\"}";

    @Test
    public void roleReportReachesVendorWithNumericLevel() {
        page.onRoleCreate(String.format(ROLE, "12"));

        SDKParams sent = UCGameSdk.defaultSdk().getReceived("submitRoleData");
        assertEquals("r7", sent.get("roleId"));
        assertEquals("Ann", sent.get("roleName"));
        assertEquals(12L, sent.get("roleLevel"));
        assertEquals("s1", sent.get("zoneId"));
        assertEquals("One", sent.get("zoneName"));
        // roleCTime is in Unix seconds, so it must fall between zero and 59 seconds before now.
        long createdSecondsAgo = System.currentTimeMillis() / 1000 - (Long) sent.get("roleCTime");
        assertTrue(createdSecondsAgo >= 0 && createdSecondsAgo < 60);
    }

    @Test
    public void nonNumericLevelSendsNothing() {
        page.onEnterGame(String.format(ROLE, "ten"));

        assertNull(UCGameSdk.defaultSdk().getReceived("submitRoleData"));
    }
}
