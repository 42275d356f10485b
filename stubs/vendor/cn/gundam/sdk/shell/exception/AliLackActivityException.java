/*
 * Stand-in for the channel's vendor SDK (served by no registry): a call was made without an
 * Activity.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {

    public AliLackActivityException() {
        super("activity is null");
    }
}
