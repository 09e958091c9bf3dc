/*
 * Receives the ready ZaltevexUtilities asynchronously and is told when the device service shuts down.
 */
package com.zaltevex.utilities.sdk;

public interface OnInitializeUtilitiesServiceCallback {

    void onUtilitiesServiceInitialized(ZaltevexUtilities utilities);

    void onUtilitiesServiceShutdown();

}
