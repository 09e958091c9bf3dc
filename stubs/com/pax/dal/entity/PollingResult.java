/*
 * Stand-in for the PAX terminal SDK's polling result: how polling ended, the reader that found the
 * card and what it read (magnetic tracks, card serial).
 */
package com.pax.dal.entity;

public class PollingResult {

    public enum EOperationType { OK, TIMEOUT, CANCEL, PAUSE }

    private final EOperationType operationType;
    private final EReaderType readerType;
    private final String track1, track2, track3;
    private final byte[] serialInfo;

    public PollingResult(EOperationType operationType, EReaderType readerType, String track1,
                         String track2, String track3, byte[] serialInfo) {
        this.operationType = operationType;
        this.readerType = readerType;
        this.track1 = track1;
        this.track2 = track2;
        this.track3 = track3;
        this.serialInfo = serialInfo;
    }

    public EOperationType getOperationType() { return operationType; }

    public EReaderType getReaderType() { return readerType; }

    public String getTrack1() { return track1; }

    public String getTrack2() { return track2; }

    public String getTrack3() { return track3; }

    public byte[] getSerialInfo() { return serialInfo; }
}
