/*
 * Stand-in for the channel's vendor SDK (served by no registry): a call was made before init
 * succeeded.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {

    public AliNotInitException() {
        super("sdk not init");
    }
}
