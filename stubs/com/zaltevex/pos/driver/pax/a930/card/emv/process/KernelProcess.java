/*
 * Part of the stand-ins for the PAX EMV kernel drivers (EmvProcess, ClssProcess): what both
 * record of a run in their TLV data. The transaction data goes under its EMV tags (AID 9F06/4F,
 * amounts 9F02/9F03 and date 9A, time 9F21, trace number 9F41 as BCD, type 9C, currency
 * 5F2A/5F36, country 9F1A, terminal ID 9F1C, unpredictable number 9F37); the date and time are
 * the clock's when the transaction gives none. The application cryptogram 9F26 is the first eight
 * bytes of SHA-256 over amount, unpredictable number and cryptogram type (9F27).
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.process;

import android.util.Log;

import com.pax.jemv.device.DeviceApi;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.common.Config;
import com.zaltevex.pos.driver.pax.a930.card.emv.param.EmvTransParam;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.entity.TransResult;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import commons.util.tlv.core.HexUtils;

public abstract class KernelProcess {

    private static final SecureRandom RANDOM = new SecureRandom();

    protected abstract void put(int tag, byte[] value);

    protected abstract byte[] get(int tag);

    protected final void putTransactionData(byte[] aid, EmvTransParam trans, Config config) {
        put(0x9F06, aid);
        put(0x4F, aid);
        put(0x9F02, bcd(trans.getAmount(), 6));
        put(0x9F03, bcd(trans.getAmountOther(), 6));
        put(0x9C, new byte[]{trans.getTransType()});
        put(0x5F2A, trans.getTransCurrencyCode());
        put(0x5F36, new byte[]{trans.getTransCurrencyExponent()});
        put(0x9F1A, config.getTerminalCountryCode());
        if (trans.getTerminalID() != null) {
            put(0x9F1C, trans.getTerminalID().getBytes(StandardCharsets.US_ASCII));
        }
        Date now = new Date();
        put(0x9A, bcd(isEmpty(trans.getTransDate()) ? new SimpleDateFormat("yyMMdd", Locale.ENGLISH).format(now) : trans.getTransDate(), 3));
        put(0x9F21, bcd(isEmpty(trans.getTransTime()) ? new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(now) : trans.getTransTime(), 3));
        if (!isEmpty(trans.getTransTraceNo())) {
            put(0x9F41, bcd(trans.getTransTraceNo(), 4));
        }
        byte[] unpredictable = new byte[4];
        RANDOM.nextBytes(unpredictable);
        put(0x9F37, unpredictable);
    }

    // Sets the cryptogram type (0x80 ARQC, 0x40 TC, 0x00 AAC) and the cryptogram.
    protected final void putCryptogram(int type) {
        put(0x9F27, new byte[]{(byte) type});
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            for (int tag : new int[]{0x9F02, 0x9F37, 0x9F27}) {
                byte[] value = get(tag);
                sha.update(value != null ? value : new byte[0]);
            }
            put(0x9F26, Arrays.copyOf(sha.digest(), 8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    protected final TransResult log(TransResult result) {
        if (DeviceApi.debug) {
            Log.d(getClass().getSimpleName(), "result " + result.getResultCode() + " " + result.getTransResult() + " " + result.getCvmResult());
        }
        return result;
    }

    protected static String hex(byte[] bytes) {
        return HexUtils.toHex(bytes, 0, bytes.length);
    }

    private static byte[] bcd(String digits, int length) {
        StringBuilder text = new StringBuilder(digits);
        while (text.length() < length * 2) {
            text.insert(0, '0');
        }
        return HexUtils.toBytes(text.toString());
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
