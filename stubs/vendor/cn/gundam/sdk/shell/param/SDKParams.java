/*
 * Stand-in for the channel's vendor SDK (served by no registry): named params of a call.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
