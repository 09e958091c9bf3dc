/*
 * Holds the version and identity details that DesFireDriver.getCardVersion returns: a
 * serial-number string, batch-number bytes, and single-byte hardware, software and production
 * fields. Every field is public, its getter and setter only read or assign it, and toString lists
 * all fields for logging.
 */
package com.zaltevex.pos.card.mifare.entity;

import java.util.Arrays;

public class CardProperties {

    public String uniqueSerialNumber;

    /**
     * The only array field; it is kept by reference and printed with Arrays.toString, so toString
     * shows each byte as a signed decimal, for example [1, -2] rather than hex.
     */
    public byte[] batchNumber;

    /**
     * Java bytes are signed, so a raw value of 0xA0 reads back from this and the other byte fields
     * as -96; mask with & 0xFF (giving 160) before comparing against unsigned values.
     */
    public byte vendorID;

    public byte hardwareType;

    public byte hardwareSubType;

    public byte hardwareMajorVersion;

    public byte hardwareMinorVersion;

    /**
     * Held as one raw byte with no decoding in this class; anyone interpreting it needs the same
     * unsigned masking as the other byte fields.
     */
    public byte storageSize;

    public byte hardwareProtocolVersion;

    public byte softwareVendorID;

    public byte softwareType;

    public byte softwareSubType;

    public byte softwareMajorVersion;

    public byte softwareMinorVersion;

    public byte softwareSize;

    public byte softwareProtocol;

    /**
     * weekOfProduction and yearOfProduction stay as the raw bytes that were set; no conversion to
     * a calendar value happens here.
     */
    public byte weekOfProduction;

    public byte yearOfProduction;


    /**
     * Returns the stored array itself rather than a copy, so changes made by the caller alter this
     * object.
     */
    public byte[] getBatchNumber() {
        return batchNumber;
    }

    public byte getHardwareMajorVersion() {
        return hardwareMajorVersion;
    }

    public byte getHardwareMinorVersion() {
        return hardwareMinorVersion;
    }

    public byte getHardwareProtocolVersion() {
        return hardwareProtocolVersion;
    }

    public byte getHardwareSubType() {
        return hardwareSubType;
    }

    public byte getHardwareType() {
        return hardwareType;
    }

    public byte getSoftwareMajorVersion() {
        return softwareMajorVersion;
    }

    public byte getSoftwareMinorVersion() {
        return softwareMinorVersion;
    }

    public byte getSoftwareProtocol() {
        return softwareProtocol;
    }

    public byte getSoftwareSize() {
        return softwareSize;
    }

    public byte getSoftwareSubType() {
        return softwareSubType;
    }

    public byte getSoftwareType() {
        return softwareType;
    }

    public byte getSoftwareVendorID() {
        return softwareVendorID;
    }

    public byte getStorageSize() {
        return storageSize;
    }

    public String getUniqueSerialNumber() {
        return uniqueSerialNumber;
    }

    public byte getVendorID() {
        return vendorID;
    }

    public byte getWeekOfProduction() {
        return weekOfProduction;
    }

    public byte getYearOfProduction() {
        return yearOfProduction;
    }

    /**
     * Keeps a reference to the given array, so later changes to it show through getBatchNumber and
     * toString.
     */
    public void setBatchNumber(byte[] batchNumber) {
        this.batchNumber = batchNumber;
    }

    public void setHardwareMajorVersion(byte hardwareMajorVersion) {
        this.hardwareMajorVersion = hardwareMajorVersion;
    }

    public void setHardwareMinorVersion(byte hardwareMinorVersion) {
        this.hardwareMinorVersion = hardwareMinorVersion;
    }

    public void setHardwareProtocolVersion(byte hardwareProtocolVersion) {
        this.hardwareProtocolVersion = hardwareProtocolVersion;
    }

    public void setHardwareSubType(byte hardwareSubType) {
        this.hardwareSubType = hardwareSubType;
    }

    public void setHardwareType(byte hardwareType) {
        this.hardwareType = hardwareType;
    }

    public void setSoftwareMajorVersion(byte softwareMajorVersion) {
        this.softwareMajorVersion = softwareMajorVersion;
    }

    public void setSoftwareMinorVersion(byte softwareMinorVersion) {
        this.softwareMinorVersion = softwareMinorVersion;
    }

    public void setSoftwareProtocol(byte softwareProtocol) {
        this.softwareProtocol = softwareProtocol;
    }

    public void setSoftwareSize(byte softwareSize) {
        this.softwareSize = softwareSize;
    }

    public void setSoftwareSubType(byte softwareSubType) {
        this.softwareSubType = softwareSubType;
    }

    public void setSoftwareType(byte softwareType) {
        this.softwareType = softwareType;
    }

    public void setSoftwareVendorID(byte softwareVendorID) {
        this.softwareVendorID = softwareVendorID;
    }

    public void setStorageSize(byte storageSize) {
        this.storageSize = storageSize;
    }

    public void setUniqueSerialNumber(String uniqueSerialNumber) {
        this.uniqueSerialNumber = uniqueSerialNumber;
    }

    public void setVendorID(byte vendorID) {
        this.vendorID = vendorID;
    }

    public void setWeekOfProduction(byte weekOfProduction) {
        this.weekOfProduction = weekOfProduction;
    }

    public void setYearOfProduction(byte yearOfProduction) {
        this.yearOfProduction = yearOfProduction;
    }

    @Override
    public String toString(){
        // Joins every field in declaration order. Byte fields print as signed decimals through
        // string concatenation, and a null batchNumber or uniqueSerialNumber prints as null
        // instead of throwing.
        return "CardProperties{" +
                "uniqueSerialNumber=" + uniqueSerialNumber +
                ", batchNumber=" + Arrays.toString(batchNumber) +
                ", vendorID=" + vendorID +
                ", hardwareType=" + hardwareType +
                ", hardwareSubType=" + hardwareSubType +
                ", hardwareMajorVersion=" + hardwareMajorVersion +
                ", hardwareMinorVersion=" + hardwareMinorVersion +
                ", storageSize=" + storageSize +
                ", hardwareProtocolVersion=" + hardwareProtocolVersion +
                ", softwareVendorID=" + softwareVendorID +
                ", softwareType=" + softwareType +
                ", softwareSubType=" + softwareSubType +
                ", softwareMajorVersion=" + softwareMajorVersion +
                ", softwareMinorVersion=" + softwareMinorVersion +
                ", softwareSize=" + softwareSize +
                ", softwareProtocol=" + softwareProtocol +
                ", weekOfProduction=" + weekOfProduction +
                ", yearOfProduction=" + yearOfProduction +
                '}';
    }
}
