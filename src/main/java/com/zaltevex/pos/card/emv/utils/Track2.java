/*
 * Parses a magnetic stripe track 2: PAN, '=', expiry date (YYMM), service code, then the
 * discretionary data, with or without the ';' and '?' sentinels. build gives null when the track
 * does not have that layout.
 */
package com.zaltevex.pos.card.emv.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Track2 {

    public final String pan;
    public final String expiryDate;
    public final String serviceCode;

    public Track2(String pan, String expiryDate, String serviceCode) {
        this.pan = pan;
        this.expiryDate = expiryDate;
        this.serviceCode = serviceCode;
    }

    public static Builder builder(Builder.Type type) {
        return new Builder(type);
    }

    public String getPan() {
        return pan;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public static final class Builder {

        /**
         * What follows the service code in the track.
         */
        public enum Type {
            TRACK2_DISCRETIONARY_DATA
        }

        static final Pattern LAYOUT = Pattern.compile(";?(\\d{1,19})=(\\d{4})(\\d{3})[^?]*\\??");

        public String track;

        Builder(Type type) {
        }

        public Builder track(String track) {
            this.track = track;
            return this;
        }

        public Track2 build() {
            Matcher m = track == null ? null : LAYOUT.matcher(track.trim());
            if (m == null || !m.matches()) return null;
            return new Track2(m.group(1), m.group(2), m.group(3));
        }
    }
}
