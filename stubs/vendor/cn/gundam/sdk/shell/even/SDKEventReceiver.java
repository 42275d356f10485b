/*
 * Stand-in for the channel's vendor SDK (served by no registry): a receiver whose private
 * @Subscribe methods get the SDK's events.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
