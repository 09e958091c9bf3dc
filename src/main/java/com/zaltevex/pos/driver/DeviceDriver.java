/*
 * Picks a hardware driver at run time. Factories are installed into a Builder in order, and build
 * asks each in turn whether the current Device is supported, returning the first match's driver.
 * installDeviceDriver must be called before build. When several factories accept the same device,
 * the one installed first wins.
 */
package com.zaltevex.pos.driver;

import com.zaltevex.pos.Device;
import com.zaltevex.pos.exception.DeviceNotSupportedException;

import java.util.ArrayList;
import java.util.List;

public interface DeviceDriver {

    /**
     * A Factory pairs a support test with construction. Builder calls isDeviceSupported before
     * create, so create only runs for a device that passed that test.
     */
    abstract class Factory {

        public abstract <D extends DeviceDriver> D create(Device device);

        public abstract <D extends DeviceDriver> D create(Device device, OnInitializeDeviceServiceCallback callback);

        public abstract boolean isDeviceSupported(Device device);

    }

    /**
     * DeviceDriver builder
     */
    final class Builder {

        /**
         * This list is public and can be replaced. build rejects it when it is null or empty, and
         * its insertion order is the search order.
         */
        public List<Factory> factories = new ArrayList<>();

        /**
         * It is used to build driver for device
         *
         * @param <D> Type of {@link DeviceDriver}
         * @return {@link DeviceDriver}
         * @throws IllegalStateException {@code factories == null or empty} of {@link Factory}
         */
        public <D extends DeviceDriver> D build() {
            if (factories == null || factories.isEmpty()) {
                throw new IllegalStateException("Device driver factories must not be null or empty");
            }

            // The device is read once per build call and shared by every support test and the
            // final exception message.
            Device device = Device.get();
            for (Factory factory : this.factories) {
                if (factory.isDeviceSupported(device)) return factory.create(device);
            }
            throw new DeviceNotSupportedException(device.toString());
        }

        /**
         * It is used to build driver for device
         *
         * @param <D> Type of {@link DeviceDriver}
         * @return {@link DeviceDriver}
         * @throws IllegalStateException {@code factories == null or empty} of {@link Factory}
         */
        public <D extends DeviceDriver> D build(OnInitializeDeviceServiceCallback callback) {
            if (factories == null || factories.isEmpty()) {
                throw new IllegalStateException("Device driver factories must not be null or empty");
            }

            Device device = Device.get();
            for (Factory factory : this.factories) {
                // This is the same search as build(), but the callback is forwarded so the chosen
                // factory can report when its service is ready.
                if (factory.isDeviceSupported(device)) return factory.create(device, callback);
            }
            throw new DeviceNotSupportedException(device.toString());
        }

        /**
         * It is used to install factory for driver
         *
         * @param factory Type of {@link Factory}
         * @return {@link Builder}
         * @throws IllegalArgumentException {@code factory == null} of {@link Factory}
         */
        public Builder installDeviceDriver(Factory factory) {
            if (factory == null) {
                throw new IllegalArgumentException("DeviceDriver factory must not be null");
            }

            // Duplicates are not filtered, so a factory added twice is simply asked twice.
            this.factories.add(factory);
            return this;
        }

    }

}
