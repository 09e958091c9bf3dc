/*
 * Stand-in for the PAX EMV kernel's output buffer: a kernel call fills data and sets length.
 */
package com.pax.jemv.clcommon;

public class ByteArray {
    public byte[] data = new byte[0];
    public int length;
}
