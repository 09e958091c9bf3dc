/*
 * Implements the card contract for PAX terminals. It obtains one IDAL handle from the NeptuneLite
 * SDK at construction and passes it to a new wrapper on each getter call. Contact-chip drivers are
 * bound to the ICC slot and the DESFire driver to the RF slot. The EMV handler and PIN pad also
 * receive the application context. Nothing is cached, so each getter returns a fresh object over
 * the same shared dal.
 */
package com.zaltevex.pos.driver.pax.a930;

import android.content.Context;

import com.zaltevex.pos.card.CardReader;
import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.pos.card.emv.EmvHandler;
import com.zaltevex.pos.card.entity.CardSlotType;
import com.zaltevex.pos.card.memory.At24CxxDriver;
import com.zaltevex.pos.card.memory.Sle4428Driver;
import com.zaltevex.pos.card.mifare.DesFireDriver;
import com.zaltevex.pos.card.mifare.M1Driver;
import com.zaltevex.pos.driver.CardDeviceDriver;
import com.zaltevex.pos.driver.pax.a930.card.PaxA930CardReader;
import com.zaltevex.pos.driver.pax.a930.card.cpu.PaxA930CpuCardDriver;
import com.zaltevex.pos.driver.pax.a930.card.emv.PaxA930EmvHandler;
import com.zaltevex.pos.driver.pax.a930.card.memory.PaxA930At24CxxDriver;
import com.zaltevex.pos.driver.pax.a930.card.mifare.PaxA930DesFireDriver;
import com.zaltevex.pos.driver.pax.a930.ketstore.PaxA930KeyStore;
import com.zaltevex.pos.driver.pax.a930.pinpad.PaxA930PinPad;
import com.zaltevex.pos.keystore.KeyStore;
import com.zaltevex.pos.pinpad.PinPad;
import com.pax.dal.IDAL;
import com.pax.neptunelite.api.NeptuneLiteUser;

import lombok.SneakyThrows;

@SuppressWarnings("WeakerAccess")
public class PaxA930CardDeviceDriver implements CardDeviceDriver {

    public final Context context;

    public IDAL dal;

    @SneakyThrows
    public PaxA930CardDeviceDriver(Context context) {
        // The application context is kept instead of the caller's, so holding it for the driver's
        // lifetime does not keep an Activity alive.
        this.context = context.getApplicationContext();
        this.dal = NeptuneLiteUser.getInstance().getDal(this.context);
    }

    @Override
    public At24CxxDriver getAt24CxxDriver() {
        return new PaxA930At24CxxDriver(dal, CardSlotType.ICC);
    }

    @Override
    public CardReader getCardReader() {
        return new PaxA930CardReader(dal);
    }

    @Override
    public CpuCardDriver getCpuCardDriver() {
        return new PaxA930CpuCardDriver(dal, CardSlotType.ICC);
    }

    @Override
    public DesFireDriver getDesFireDriver() {
        return new PaxA930DesFireDriver(dal, CardSlotType.RF);
    }

    @Override
    public EmvHandler getEmvHandler(String characterSet) {
        return new PaxA930EmvHandler(context, dal);
    }

    @Override
    public KeyStore getKeyStore() {
        return new PaxA930KeyStore(dal);
    }

    @Override
    public M1Driver getMifareM1Driver() {
        throw new UnsupportedOperationException("Operation is not implemented yet");
    }

    @Override
    public PinPad getPinPad() {
        return new PaxA930PinPad(context, dal);
    }

    @Override
    public Object getRawReader() {
        throw new UnsupportedOperationException("Operation not supported");
    }

    @Override
    public Sle4428Driver getSle4428Driver() {
        throw new UnsupportedOperationException("Operation is not implemented yet");
    }

}
