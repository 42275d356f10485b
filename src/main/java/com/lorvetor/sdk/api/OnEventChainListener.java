/*
 * Callback that lets one step decide whether the next one runs.
 */
package com.lorvetor.sdk.api;

/**
 * One step of a chain of calls: status tells whether the next step may run.
 */
public interface OnEventChainListener {

    void onExecute(boolean status, String message);
}
