/*
 * Stand-in for the DESFire library's callback, through which its native code reaches the card
 * reader (a command exchange with the contactless card) and the random number source.
 */
package com.example.androiddesfirelib;

public interface DesfireCallBack {

    int DesfireCallBackPiccCmdExchange(byte[] command, int length, byte[] response, int[] responseLength);

    int DesfireCallBackGetRamdom(byte[] random);
}
