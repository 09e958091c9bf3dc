/*
 * Told by a driver factory when the terminal's device service is ready, and when it goes down.
 */
package com.zaltevex.pos.driver;

public interface OnInitializeDeviceServiceCallback {

    void onDeviceServiceInitialized();

    void onDeviceServiceTurnedOff();
}
