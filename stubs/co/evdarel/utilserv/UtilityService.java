/*
 * Stand-in for the utility service app of a Verifone terminal, a separate app that drives the card
 * reader. It speaks the Messenger protocol that VerifoneZaltevexUtilitiesApi fixes: what 0x01-0x03
 * initialise electricity, water or gas; 0x04 reads the card in the reader; 0x05 writes a charge on
 * it; 0x06 is the failure reply, with "failMsg". The card in the reader is its fields by Bundle key
 * (see models/Keys.kt) and the status a read reports ("status", a UtilitiesStatus name, SUCCESSFUL
 * when absent), or null when the reader is empty.
 */
package co.evdarel.utilserv;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import co.evdarel.verifone_zaltevex_utilities.models.UtilitiesStatus;

import java.util.Map;

public class UtilityService extends Service {
    private static final int INITIALIZE_ELECTRICITY = 0x01;
    private static final int INITIALIZE_GAS = 0x03;
    private static final int READ_CARD = 0x04;
    private static final int WRITE_CARD = 0x05;
    private static final int FAIL = 0x06;
    private static final String[] CARD_KEYS =
            {"sectorId", "companyId", "meterId", "cardId", "clientId", "vendor", "metadata", "meterFeedback"};

    /** The card in the reader, or null. A charge written on it is kept under "charge". */
    public Map<String, String> card;
    /** The initialised utilities command, 0 before initialisation. */
    private int utilities;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message reply = Message.obtain(null, msg.what);
            Bundle data = new Bundle();
            if (msg.what >= INITIALIZE_ELECTRICITY && msg.what <= INITIALIZE_GAS) {
                utilities = msg.what;
                data.putBoolean("isInitialized", true);
            } else if (utilities == 0) {
                reply.what = FAIL;
                data.putString("failMsg", "Utilities are not initialized");
            } else if (card == null) {
                reply.what = FAIL;
                data.putString("failMsg", "No card in the reader");
            } else if (msg.what == READ_CARD) {
                for (String key : CARD_KEYS) data.putString(key, card.get(key));
                data.putInt("status", UtilitiesStatus.valueOf(card.getOrDefault("status", "SUCCESSFUL")).ordinal());
            } else if (msg.what == WRITE_CARD) {
                String charge = msg.getData().getString("charge");
                if (TextUtils.isEmpty(charge)) {
                    data.putInt("status", UtilitiesStatus.CHARGE_DATA_ERROR.ordinal());
                } else {
                    card.put("charge", charge);
                    card.put("chargeVerification", msg.getData().getString("metadata"));
                    data.putInt("status", UtilitiesStatus.SUCCESSFUL.ordinal());
                }
            } else {
                reply.what = FAIL;
                data.putString("failMsg", "Unknown command " + msg.what);
            }
            reply.setData(data);
            try {
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
