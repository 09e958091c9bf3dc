/*
 * Mutable parameter object for DesFireDriver.createApplication, gathering the application ID,
 * file-identifier options, key settings and DF name in one place. All fields are public, and the
 * getters and setters only read or assign them with no checks. The aid, isoFid and dfName arrays
 * are therefore stored by reference, so later changes to those arrays show through this object.
 */
package com.zaltevex.pos.card.mifare.entity;

public class ApplicationEntity {

    /**
     * card Application ID
     */
    public byte[] aid;

    /**
     * DESFire file system identification
     */
    public boolean useFileIdentifier;

    /**
     * Whether the file identification number is two bytes
     */
    public boolean use2BytesAsFileIdentifier;

    /**
     * File identification number
     */
    public byte[] isoFid;

    /**
     * masterKeySetting, numberOfKey and keyType are plain ints with no bounds checked here; any
     * limits on their values come from whatever consumes them.
     */
    public int masterKeySetting;

    public int numberOfKey;

    public int keyType;

    public byte[] dfName;

    public byte[] getAid() {
        return aid;
    }

    public byte[] getDfName() {
        return dfName;
    }

    public byte[] getIsoFid() {
        return isoFid;
    }

    public int getKeyType() {
        return keyType;
    }

    public int getMasterKeySetting() {
        return masterKeySetting;
    }

    public int getNumberOfKey() {
        return numberOfKey;
    }

    public boolean isUse2BytesAsFileIdentifier() {
        return use2BytesAsFileIdentifier;
    }

    public boolean isUseFileIdentifier() {
        return useFileIdentifier;
    }

    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    public void setDfName(byte[] dfName) {
        this.dfName = dfName;
    }

    public void setIsoFid(byte[] isoFid) {
        this.isoFid = isoFid;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public void setMasterKeySetting(int masterKeySetting) {
        this.masterKeySetting = masterKeySetting;
    }

    public void setNumberOfKey(int numberOfKey) {
        this.numberOfKey = numberOfKey;
    }

    public void setUse2BytesAsFileIdentifier(boolean use2BytesAsFileIdentifier) {
        this.use2BytesAsFileIdentifier = use2BytesAsFileIdentifier;
    }

    public void setUseFileIdentifier(boolean useFileIdentifier) {
        this.useFileIdentifier = useFileIdentifier;
    }
}
