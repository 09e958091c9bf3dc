/*
 * Holds a serial-number string, a card ID string and an extra-info byte array. The no-argument
 * constructor leaves all three null for filling field by field, and the three-argument constructor
 * sets them at once. The array is stored by reference in both the constructor and setExtraInfo.
 */
package com.zaltevex.pos.card.mifare.entity;

import java.util.Arrays;

public class M1Properties {

    public String uniqueSerialNumber;

    public String cardID;

    public byte[] extraInfo;

    public M1Properties(){

    }

    public M1Properties(String uniqueSerialNumber, String cardID, byte[] extraInfo) {
        this.uniqueSerialNumber = uniqueSerialNumber;
        this.cardID = cardID;
        this.extraInfo = extraInfo;
    }

    public String getCardID() {
        return cardID;
    }

    public byte[] getExtraInfo() {
        return extraInfo;
    }

    public String getUniqueSerialNumber() {
        return uniqueSerialNumber;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setExtraInfo(byte[] extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setUniqueSerialNumber(String uniqueSerialNumber) {
        this.uniqueSerialNumber = uniqueSerialNumber;
    }

    @Override
    public String toString() {
        // Wraps both strings in single quotes so an empty value stays visible as ''. extraInfo
        // goes through Arrays.toString, which prints a null array as null.
        return "M1Properties{" +
                "uniqueSerialNumber='" + uniqueSerialNumber + '\'' +
                ", cardID='" + cardID + '\'' +
                ", extraInfo=" + Arrays.toString(extraInfo) +
                '}';
    }

}
