/*
 * Detects a payment card on a PAX A930 through the SDK card reader helper and turns the polling
 * result into a CardInfo. searchCard maps the requested slot types to one EReaderType and runs
 * pollForCard on a new thread, so the callback fires on that thread, not the caller's. pollForCard
 * hands the result, by reader type, to a builder for swipe, contact or contactless data.
 * Afterwards it always calls stopPolling and closes every searched slot except the one holding the
 * card. stopSearch calls stopPolling on the same shared helper.
 */
package com.zaltevex.pos.driver.pax.a930.card;

import android.text.TextUtils;
import android.util.Log;

import com.zaltevex.pos.card.CardReader;
import com.zaltevex.pos.card.OnSearchCardCallback;
import com.zaltevex.pos.card.emv.entity.CardInfo;
import com.zaltevex.pos.card.emv.utils.ServiceCode;
import com.zaltevex.pos.card.emv.utils.Track1;
import com.zaltevex.pos.card.emv.utils.Track2;
import com.zaltevex.pos.card.entity.CardSlotType;
import com.zaltevex.pos.driver.pax.a930.card.mapper.CardSlotTypeMapper;
import com.pax.dal.ICardReaderHelper;
import com.pax.dal.IDAL;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.EReaderType;
import com.pax.dal.entity.PollingResult;
import com.pax.dal.exceptions.IccDevException;
import com.pax.dal.exceptions.MagDevException;
import com.pax.dal.exceptions.PiccDevException;

import java.util.Set;

import commons.util.tlv.core.HexUtils;

/**
 * This class is responsible for read the card information
 */
public class PaxA930CardReader implements CardReader {
    /**
     * The dal is kept so closeSlots can reach the magnetic, ICC and internal PICC devices
     * directly; the helper is fetched once in the constructor and shared by polling and
     * stopSearch.
     */
    public final IDAL dal;
    public final ICardReaderHelper cardReaderHelper;

    /**
     * Instantiate a new instance of {@link PaxA930CardReader}
     * @param dal Pax SDK driver
     */
    public PaxA930CardReader(IDAL dal) {
        if (dal == null) {
            throw new IllegalArgumentException("Device engine must not be null");
        }
        this.dal = dal;
        this.cardReaderHelper = dal.getCardReaderHelper();
    }

    /**
     * Check if the card is exist
     *
     * @param cardSlotType Card slot type to check card presence
     * @return true if card exist, false otherwise
     */
    @Override
    public boolean isCardExist(CardSlotType cardSlotType) {
        // The result depends only on whether the mapper yields a reader type for the slot; a slot
        // the mapper rejects with IllegalArgumentException gives false. No device call is made
        // here.
        CardSlotTypeMapper cardSlotTypeMapper = new CardSlotTypeMapper();
        try{
            return cardSlotTypeMapper.map(cardSlotType) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * This search for a card by repetitively trying to detect cards allowed
     * in scan mode, until a card is detected or when time out has reached
     *
     * @param cardSlotTypes      card slot types that are allowed to search for a card
     * @param timeoutSeconds     time out in seconds when its reached the search is canceled
     * @param onSearchCardCallback with this callback we get the success or failure notification
     */
    @Override
    public void searchCard(final Set<CardSlotType> cardSlotTypes, final int timeoutSeconds, final OnSearchCardCallback onSearchCardCallback) {
        // Mapping runs on the caller's thread, so a mapping exception reaches the caller of
        // searchCard instead of the callback.
        CardSlotTypeMapper cardSlotTypeMapper = new CardSlotTypeMapper();
        final EReaderType readerTypes = cardSlotTypeMapper.map(cardSlotTypes);
        // Each call starts a new thread and keeps no handle to it, so stopSearch is the only way
        // to end the polling from outside.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                pollForCard(readerTypes, timeoutSeconds, onSearchCardCallback);
            }
        });
        thread.start();
    }

    /**
     * Blocks until the helper returns, then reports exactly one success or failure through the
     * callback, except for cancel and pause, which report nothing.
     */
    public final void pollForCard(EReaderType readerTypes, int timeoutSeconds, OnSearchCardCallback onSearchCardCallback) {
        PollingResult pollingResult = null;
        try {
            Thread t = Thread.currentThread();
            Log.d("PaxCardReader", String.format("Thread id '%1$s', name '%2$s'",
                    t.getId(), t.getName()));
            // The timeout is converted to milliseconds, e.g. 30 seconds becomes 30000; values
            // above 2147483 seconds overflow the int product.
            pollingResult = cardReaderHelper.polling(readerTypes, timeoutSeconds * 1000, true);
            // A null result is reported the same way as an explicit timeout.
            if (pollingResult == null) {
                onSearchCardCallback.onSearchCardFailure(ErrorCode.TIMEOUT, "Failure: Card search timeout");
                return;
            }
            switch (pollingResult.getOperationType()){
                // Cancel and pause return without a callback, but the finally block still stops
                // polling and releases the slots.
                case CANCEL:
                case PAUSE:
                    return;
                case TIMEOUT:
                    onSearchCardCallback.onSearchCardFailure(ErrorCode.TIMEOUT, "Failure: Card search timeout");
                    return;
                // Every other operation type falls through to building the card info.
                default:

            }

            CardInfo cardInfo = buildCardInfo(pollingResult);
            // buildCardInfo returns null only for a reader type other than MAG, ICC or PICC.
            if (cardInfo == null) {
                onSearchCardCallback.onSearchCardFailure(ErrorCode.UNKNOWN_ERROR, ("Failure: Unsupported card tracks or chip info"));
                return;
            }

            onSearchCardCallback.onSearchCardSuccess(cardInfo);
        } catch (MagDevException e) {
            onSearchCardCallback.onSearchCardFailure(ErrorCode.UNKNOWN_ERROR, "Failure: Cannot read Magnetic card info '" + e.getMessage() + "'");
        } catch (IccDevException e) {
            onSearchCardCallback.onSearchCardFailure(ErrorCode.UNKNOWN_ERROR, "Failure: Cannot read ICC card info '" + e.getMessage() + "'");
        } catch (PiccDevException e) {
            onSearchCardCallback.onSearchCardFailure(ErrorCode.UNKNOWN_ERROR, "Failure: Cannot read PICC card info '" + e.getMessage() + "'");
        } finally {
            // The finally block runs on every path, including the early returns above.
            if (cardReaderHelper != null) {
                cardReaderHelper.stopPolling();
            }
            // If polling threw before returning, pollingResult is still null and no slot is closed
            // here.
            if (pollingResult != null) {
                releaseReader(readerTypes, pollingResult.getReaderType());
            }
        }
    }

    public final CardInfo buildCardInfo(PollingResult pollingResult) {
        switch (pollingResult.getReaderType()){
            case MAG:
                return buildSwipeCardInfo(pollingResult);
            case ICC:
                return buildIccCardInfo(pollingResult);
            case PICC:
                return buildPiccCardInfo(pollingResult);
            default:
                return null;
        }
    }

    public final CardInfo buildSwipeCardInfo(PollingResult pollingResult) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.setCardExistSlot(CardSlotType.SWIPE);
        cardInfo.setTrack1(pollingResult.getTrack1());
        cardInfo.setTrack2(pollingResult.getTrack2());
        cardInfo.setTrack3(pollingResult.getTrack3());

        // Track 2 is preferred: when it is present and parses, PAN, expiry and service code come
        // from it, and the ICC flag comes from the extracted service code.
        Track2 track2 = null;
        if(!TextUtils.isEmpty(cardInfo.getTrack2())) {
            track2 = Track2.builder(Track2.Builder.Type.TRACK2_DISCRETIONARY_DATA).track(
                    cardInfo.getTrack2()).build();
            if (track2 != null) {
                cardInfo.setCardNo(track2.getPan());
                cardInfo.setExpiredDate(track2.getExpiryDate());
                cardInfo.setServiceCode(track2.getServiceCode());
                ServiceCode sc = ServiceCode.extract(track2.getServiceCode());
                cardInfo.setICC(sc.isSupportICC());
            }
        }

        // Track 1 is parsed only when track 2 is empty or did not parse; when both are empty, the
        // CardInfo carries just the slot and the raw, empty tracks.
        if(track2 == null && !TextUtils.isEmpty(cardInfo.getTrack1())) {
            Track1 track1 = Track1.builder().track(
                    cardInfo.getTrack1()).build();

            if (track1 != null) {
                cardInfo.setCardNo(track1.getPan());
                cardInfo.setExpiredDate(track1.getExpiryDate());
                cardInfo.setServiceCode(track1.getServiceCode());
                ServiceCode sc = ServiceCode.extract(track1.getServiceCode());
                cardInfo.setICC(sc.isSupportICC());
            }
        }
        return cardInfo;
    }

    /**
     * A contact card yields only the slot, the ICC flag and, when the reader supplies serial
     * bytes, their hex form as the CSN; no track data is read.
     */
    public final CardInfo buildIccCardInfo(PollingResult pollingResult) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.setCardExistSlot(CardSlotType.ICC);
        cardInfo.setICC(true);

        byte[] serialInfo = pollingResult.getSerialInfo();
        if (serialInfo != null && serialInfo.length > 0) {
            cardInfo.setCsn(HexUtils.toHex(serialInfo, 0, serialInfo.length));
        }
        return cardInfo;
    }

    /**
     * Contactless track data is copied raw without parsing, so PAN, expiry and service code stay
     * unset here.
     */
    public final CardInfo buildPiccCardInfo(PollingResult pollingResult) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.setCardExistSlot(CardSlotType.RF);
        cardInfo.setICC(true);
        cardInfo.setTrack1(pollingResult.getTrack1());
        cardInfo.setTrack2(pollingResult.getTrack2());
        cardInfo.setTrack3(pollingResult.getTrack3());

        byte[] serialInfo = pollingResult.getSerialInfo();
        if (serialInfo != null && serialInfo.length > 0) {
            cardInfo.setCsn(HexUtils.toHex(serialInfo, 0, serialInfo.length));
        }
        return cardInfo;
    }

    /**
     * Stop the current active card search
     */
    @Override
    public void stopSearch() {
        if (cardReaderHelper != null) {
            cardReaderHelper.stopPolling();
        }
    }

    /**
     * Closes the searched slots other than the one where the card was found
     */
    public final void releaseReader(EReaderType readerTypes, EReaderType activeReaderType) {
        // 0x07 sets all three bits that closeSlots tests, so an active type other than the three
        // below closes every slot.
        byte fSlots = 0x07;

        switch (activeReaderType){
            case MAG:
                // Each mask clears the bit of the slot holding the card. For example, if the
                // searched value were 0x07 and the card sat in ICC, 0x07 & 0x05 = 0x05 closes the
                // magnetic and PICC slots and leaves ICC open.
                fSlots = (byte)(readerTypes.getEReaderType() & 0x06);
                break;
            case ICC:
                fSlots = (byte)(readerTypes.getEReaderType() & 0x05);
                break;
            case PICC:
                fSlots = (byte)(readerTypes.getEReaderType() & 0x03);
                break;
        }

        closeSlots(fSlots);
    }

    /**
     * Bit 0x01 closes the magnetic reader, 0x02 ICC slot 0x00, and 0x04 the internal PICC. Each
     * close has its own try, so a failure on one slot is logged and does not skip the others.
     */
    public final void closeSlots(byte fSlots) {

        try {
            if ((fSlots & 0x01) != 0)
                dal.getMag().close();
        } catch (MagDevException e) {
            Log.w("PaxCardReader", "Failed to close MSR slot", e);
        }
        try {
            if ((fSlots & 0x02) != 0)
                dal.getIcc().close((byte)0x00);
        } catch (IccDevException e) {
            Log.w("PaxCardReader", "Failed to close ICC slot", e);
        }
        try {
            if ((fSlots & 0x04) != 0)
                dal.getPicc(EPiccType.INTERNAL).close();
        } catch (PiccDevException e) {
            Log.w("PaxCardReader", "Failed to close PICC slot", e);
        }
    }
}
