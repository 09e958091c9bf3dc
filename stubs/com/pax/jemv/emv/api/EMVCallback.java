/*
 * Stand-in for the PAX contact EMV kernel's native API: its TLV data store. EMVSetTLVData sets a
 * tag (two bytes, as a short) for the running transaction; the contact kernel stand-in
 * (EmvProcess) starts each run with EMVInitTLVData and reads the store through EMVGetTLVData.
 * Calls return 0, or -1 for an empty value or a tag that is not there.
 */
package com.pax.jemv.emv.api;

import com.pax.jemv.clcommon.ByteArray;

import java.util.HashMap;
import java.util.Map;

public class EMVCallback {

    private static final Map<Integer, byte[]> TLV = new HashMap<>();

    public static synchronized void EMVInitTLVData() {
        TLV.clear();
    }

    public static synchronized int EMVSetTLVData(short tag, byte[] data, int len) {
        if (data == null || len <= 0 || len > data.length) {
            return -1;
        }
        byte[] value = new byte[len];
        System.arraycopy(data, 0, value, 0, len);
        TLV.put(tag & 0xFFFF, value);
        return 0;
    }

    public static synchronized int EMVGetTLVData(short tag, ByteArray out) {
        byte[] value = TLV.get(tag & 0xFFFF);
        if (value == null) {
            return -1;
        }
        out.data = value.clone();
        out.length = value.length;
        return 0;
    }
}
