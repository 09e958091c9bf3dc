/*
 * Mutable record for one card application offered during application selection, keeping the
 * identifier, label, preferred name and preferred language as raw byte arrays and priority and
 * icti as single bytes.
 */
package com.zaltevex.pos.card.emv.entity;

public class CandidateApplication {
    /**
     * Raw bytes, not a hex string, so callers convert them before display or comparison.
     */
    public byte[] aid;
    public byte[] label;
    public byte[] preferredName;
    /**
     * One signed Java byte, so any value above 127 reads as negative unless it is masked with
     * 0xFF.
     */
    public byte priority;
    public byte[] preferredLanguage;
    public byte icti;

    public byte[] getAid() {
        return aid;
    }

    public byte getIcti() {
        return icti;
    }

    public byte[] getLabel() {
        return label;
    }

    public byte[] getPreferredLanguage() {
        return preferredLanguage;
    }

    public byte[] getPreferredName() {
        return preferredName;
    }

    public byte getPriority() {
        return priority;
    }

    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    public void setIcti(byte icti) {
        this.icti = icti;
    }

    public void setLabel(byte[] label) {
        this.label = label;
    }

    public void setPreferredLanguage(byte[] preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    public void setPreferredName(byte[] preferredName) {
        this.preferredName = preferredName;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }
}
