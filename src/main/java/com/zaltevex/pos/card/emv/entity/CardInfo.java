/*
 * Mutable snapshot of a presented card. It records which slot detected the card, the RF type, csn,
 * up to three tracks each paired with its own error code, an ICC flag, and the card number, expiry
 * date and service code as strings. There is no validation or derivation between fields, so the
 * track strings and cardNo are stored independently and are not kept in sync.
 */
package com.zaltevex.pos.card.emv.entity;

import com.zaltevex.pos.card.entity.CardSlotType;
import com.zaltevex.pos.card.entity.RfCardType;

public class CardInfo {
    /**
     * Identifies the slot where the card was detected, and together with rfCardType it describes
     * how the card was read.
     */
    public CardSlotType cardExistSlot;
    public RfCardType rfCardType;
    public String csn;
    public String track1;
    /**
     * Each track string has its own error code, so check the code before relying on that track's
     * content.
     */
    public TrackErrorCode track1ErrorCode;
    public String track2;
    public TrackErrorCode track2ErrorCode;
    public String track3;
    public TrackErrorCode track3ErrorCode;
    /**
     * Reached through isICC and setICC, whose names do not follow the field name.
     */
    public boolean icc;
    /**
     * Held separately from the track data and not parsed from it here.
     */
    public String cardNo;
    public String expiredDate;
    public String serviceCode;

    public CardSlotType getCardExistSlot() {
        return cardExistSlot;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCsn() {
        return csn;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public RfCardType getRfCardType() {
        return rfCardType;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getTrack1() {
        return track1;
    }

    public TrackErrorCode getTrack1ErrorCode() {
        return track1ErrorCode;
    }

    public String getTrack2() {
        return track2;
    }

    public TrackErrorCode getTrack2ErrorCode() {
        return track2ErrorCode;
    }

    public String getTrack3() {
        return track3;
    }

    public TrackErrorCode getTrack3ErrorCode() {
        return track3ErrorCode;
    }

    public boolean isICC() {
        return icc;
    }

    public void setCardExistSlot(CardSlotType cardExistSlot) {
        this.cardExistSlot = cardExistSlot;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCsn(String csn) {
        this.csn = csn;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setICC(boolean icc) {
        this.icc = icc;
    }

    public void setRfCardType(RfCardType rfCardType) {
        this.rfCardType = rfCardType;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public void setTrack1ErrorCode(TrackErrorCode track1ErrorCode) {
        this.track1ErrorCode = track1ErrorCode;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public void setTrack2ErrorCode(TrackErrorCode track2ErrorCode) {
        this.track2ErrorCode = track2ErrorCode;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public void setTrack3ErrorCode(TrackErrorCode track3ErrorCode) {
        this.track3ErrorCode = track3ErrorCode;
    }
}
