/*
 * Stand-in for the channel's vendor SDK (served by no registry).
 */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}
