/*
 * The one object through which callers reach every card function. Its Builder installs driver
 * factories into a DeviceDriver.Builder, which picks the driver for the current Device; the facade
 * then hands each getter on to that driver.
 */
package com.zaltevex.pos;

import com.zaltevex.pos.card.CardReader;
import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.pos.card.emv.EmvHandler;
import com.zaltevex.pos.card.memory.At24CxxDriver;
import com.zaltevex.pos.card.memory.Sle4428Driver;
import com.zaltevex.pos.card.mifare.DesFireDriver;
import com.zaltevex.pos.card.mifare.M1Driver;
import com.zaltevex.pos.driver.CardDeviceDriver;
import com.zaltevex.pos.driver.DeviceDriver;
import com.zaltevex.pos.keystore.KeyStore;
import com.zaltevex.pos.pinpad.PinPad;

public class CardFacade implements CardDeviceDriver {

    public final CardDeviceDriver driver;

    public CardFacade(CardDeviceDriver driver) {
        this.driver = driver;
    }

    @Override
    public At24CxxDriver getAt24CxxDriver() {
        return driver.getAt24CxxDriver();
    }

    @Override
    public CardReader getCardReader() {
        return driver.getCardReader();
    }

    @Override
    public CpuCardDriver getCpuCardDriver() {
        return driver.getCpuCardDriver();
    }

    @Override
    public DesFireDriver getDesFireDriver() {
        return driver.getDesFireDriver();
    }

    @Override
    public EmvHandler getEmvHandler(String characterSet) {
        return driver.getEmvHandler(characterSet);
    }

    @Override
    public KeyStore getKeyStore() {
        return driver.getKeyStore();
    }

    @Override
    public M1Driver getMifareM1Driver() {
        return driver.getMifareM1Driver();
    }

    @Override
    public PinPad getPinPad() {
        return driver.getPinPad();
    }

    @Override
    public Object getRawReader() {
        return driver.getRawReader();
    }

    @Override
    public Sle4428Driver getSle4428Driver() {
        return driver.getSle4428Driver();
    }

    /**
     * Collects the driver factories; build picks the driver as DeviceDriver.Builder does and wraps
     * it in a facade.
     */
    public static final class Builder {

        public final DeviceDriver.Builder driverBuilder = new DeviceDriver.Builder();

        public Builder installDeviceDriver(DeviceDriver.Factory factory) {
            driverBuilder.installDeviceDriver(factory);
            return this;
        }

        public CardFacade build() {
            return new CardFacade(driverBuilder.<CardDeviceDriver>build());
        }
    }
}
