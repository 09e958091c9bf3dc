/*
 * Immutable result of reading a utilities card: a status, the vendor, and identifiers for client,
 * company, sector and meter, plus meter feedback and free-form metadata. All fields are final and
 * public, and each also has an accessor with the same name. The constructor stores every value as
 * given, so any of them may be null.
 */
package com.zaltevex.utilities;

import com.zaltevex.utilities.vendor.UtilitiesStatus;

public class UtilitiesEntity {

    public final UtilitiesStatus status;
    public final String vendor;
    public final String identifier;
    public final String clientIdentifier;
    public final String companyIdentifier;
    public final String sectorIdentifier;
    public final String meterIdentifier;
    public final String meterFeedback;
    public final String metadata;

    /**
     * Eight of the nine parameters are Strings, so swapping two identifiers still compiles. Keep
     * the argument order exactly as declared.
     */
    public UtilitiesEntity(UtilitiesStatus status,
                           String vendor,
                           String identifier,
                           String clientIdentifier,
                           String companyIdentifier,
                           String sectorIdentifier,
                           String meterIdentifier,
                           String meterFeedback,
                           String metadata) {
        this.status = status;
        this.vendor = vendor;
        this.identifier = identifier;
        this.clientIdentifier = clientIdentifier;
        this.companyIdentifier = companyIdentifier;
        this.sectorIdentifier = sectorIdentifier;
        this.meterIdentifier = meterIdentifier;
        this.meterFeedback = meterFeedback;
        this.metadata = metadata;
    }

    /**
     * The accessors return the same references as the public fields and add no logic.
     */
    public String clientIdentifier() {
        return clientIdentifier;
    }

    public String companyIdentifier() {
        return companyIdentifier;
    }

    public String identifier() {
        return identifier;
    }

    public String metadata() {
        return metadata;
    }

    public String meterFeedback() {
        return meterFeedback;
    }

    public String meterIdentifier() {
        return meterIdentifier;
    }

    public String sectorIdentifier() {
        return sectorIdentifier;
    }

    public UtilitiesStatus status() {
        return status;
    }

    public String vendor() {
        return vendor;
    }
}
