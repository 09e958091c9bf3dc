/*
 * Stand-in for the device service app of a Verifone terminal, whose printer is hardware. Its
 * printer queues fed lines and images and, on startPrint, prints the queued job to standard output
 * and reports finish; a job with nothing queued reports an error.
 */
package com.vfi.smartpos.deviceservice;

import android.os.Bundle;

import com.vfi.smartpos.deviceservice.aidl.IDeviceService;
import com.vfi.smartpos.deviceservice.aidl.IPrinter;
import com.vfi.smartpos.deviceservice.aidl.PrinterListener;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class DeviceServiceStandIn extends IDeviceService.Stub {
    public static final int ERROR_NOTHING_QUEUED = 1;

    private final PrintStream paper;
    private final List<String> queue = new ArrayList<>();

    private final IPrinter printer = new IPrinter() {
        @Override
        public void feedLine(int lines) {
            for (int i = 0; i < lines; i++) queue.add("");
        }

        @Override
        public void addImage(Bundle format, byte[] image) {
            queue.add("[image " + format.getInt("width") + "x" + format.getInt("height") + ", "
                    + image.length + " bytes]");
        }

        @Override
        public void startPrint(PrinterListener listener) throws android.os.RemoteException {
            if (queue.isEmpty()) {
                listener.onError(ERROR_NOTHING_QUEUED);
                return;
            }
            paper.println("--- printer: " + queue.size() + " line(s) ---");
            for (String line : queue) paper.println("| " + line);
            paper.println("--- end of print ---");
            queue.clear();
            listener.onFinish();
        }
    };

    public DeviceServiceStandIn(PrintStream paper) {
        this.paper = paper;
    }

    @Override
    public IPrinter getPrinter() {
        return printer;
    }
}
