/*
 * One application the contact kernel offers for selection: AID, label, name, preferred name and
 * priority.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.process.contact;

public class CandidateAID {
    public byte[] aid;
    public byte[] appLabel;
    public byte[] appName;
    public byte[] appPreName;
    public byte priority;

    public byte[] getAid() {
        return aid;
    }

    public byte[] getAppLabel() {
        return appLabel;
    }

    public byte[] getAppName() {
        return appName;
    }

    public byte[] getAppPreName() {
        return appPreName;
    }

    public byte getPriority() {
        return priority;
    }
}
