/*
 * Declares the card hardware surface of a terminal driver. Each getter returns one sub-driver
 * (memory card, CPU card, contactless, EMV, key store, PIN pad), so callers reach every card
 * function through the single object the builder produces.
 */
package com.zaltevex.pos.driver;

import com.zaltevex.pos.card.CardReader;
import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.pos.card.emv.EmvHandler;
import com.zaltevex.pos.card.memory.At24CxxDriver;
import com.zaltevex.pos.card.memory.Sle4428Driver;
import com.zaltevex.pos.card.mifare.DesFireDriver;
import com.zaltevex.pos.card.mifare.M1Driver;
import com.zaltevex.pos.keystore.KeyStore;
import com.zaltevex.pos.pinpad.PinPad;

public interface CardDeviceDriver extends DeviceDriver {

    At24CxxDriver getAt24CxxDriver();

    CardReader getCardReader();

    CpuCardDriver getCpuCardDriver();

    DesFireDriver getDesFireDriver();

    EmvHandler getEmvHandler(String characterSet);

    KeyStore getKeyStore();

    M1Driver getMifareM1Driver();

    PinPad getPinPad();

    Object getRawReader();

    Sle4428Driver getSle4428Driver();

}
