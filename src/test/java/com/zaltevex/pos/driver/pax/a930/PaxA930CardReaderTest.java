/*
 * Tests the A930 card reader's search over DalStandIn. search starts a search on the given slots
 * with the argument 1 and waits for the callback. It returns the CardInfo on success or the
 * ErrorCode on failure. The cases are: a swipe read from track 2, a fallback to track 1, an ICC
 * card ahead of a contactless one, service codes that need a PIN, and a timeout after which the
 * searched readers are closed.
 */
package com.zaltevex.pos.driver.pax.a930;

import com.pax.dal.DalStandIn;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.exceptions.PiccDevException;
import com.zaltevex.pos.CardFacadeTest;
import com.zaltevex.pos.card.CardReader;
import com.zaltevex.pos.card.OnSearchCardCallback;
import com.zaltevex.pos.card.emv.entity.CardInfo;
import com.zaltevex.pos.card.emv.utils.ServiceCode;
import com.zaltevex.pos.card.entity.CardSlotType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaxA930CardReaderTest {
    private DalStandIn device;
    private CardReader reader;

    @Before
    public void setUp() {
        device = DalStandIn.reset();
        reader = CardFacadeTest.a930().getCardReader();
    }

    private Object search(CardSlotType first, CardSlotType... rest) throws Exception {
        // The callback's outcome comes back through a future, whatever thread it runs on. get
        // waits at most 5 seconds, so a callback that never comes fails with TimeoutException.
        final CompletableFuture<Object> outcome = new CompletableFuture<>();
        reader.searchCard(EnumSet.of(first, rest), 1, new OnSearchCardCallback() {
            @Override
            public void onSearchCardSuccess(CardInfo cardInfo) {
                outcome.complete(cardInfo);
            }

            @Override
            public void onSearchCardFailure(CardReader.ErrorCode errorCode, String message) {
                outcome.complete(errorCode);
            }
        });
        return outcome.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void aSwipedCardIsFoundWithPanExpiryAndServiceCodeFromTrack2() throws Exception {
        // Both tracks and an ATR are set, and the card is reported in the swipe slot. The values
        // come from track 2: the PAN before '=', then expiry 2512, then service code 201.
        device.track1 = "B4761739001010010^CARD/TEST^2212201000000000000000";
        device.track2 = "4761739001010010=25122011143804400000";
        device.iccAtr = new byte[]{0x3B, 0x00};
        CardInfo card = (CardInfo) search(CardSlotType.SWIPE, CardSlotType.ICC, CardSlotType.RF);
        assertEquals(CardSlotType.SWIPE, card.getCardExistSlot());
        assertEquals("4761739001010010", card.getCardNo());
        assertEquals("2512", card.getExpiredDate());
        assertEquals("201", card.getServiceCode());
        assertTrue(card.isICC());
    }

    @Test
    public void track1IsReadWhenTrack2DoesNotParse() throws Exception {
        // Track 2 does not parse, so track 1 is read. The PAN 5413330089600010 follows the format
        // code B up to '^'. After the name's closing '^' come expiry 2412 and service code 101.
        device.track1 = "%B5413330089600010^TEST/CARD^2412101000000000000000?";
        device.track2 = "garbled";
        CardInfo card = (CardInfo) search(CardSlotType.SWIPE);
        assertEquals("5413330089600010", card.getCardNo());
        assertEquals("2412", card.getExpiredDate());
        assertEquals("101", card.getServiceCode());
    }

    @Test
    public void serviceCodesThatAskForAPinRequireCardholderVerification() {
        // By the card service code convention, a third digit of 0, 3, 5, 6 or 7 asks for a PIN.
        // Code 201 ends in 1, so it does not.
        for (String code : new String[]{"200", "203", "205", "206", "207"}) {
            assertTrue(code, ServiceCode.extract(code).isCardRequireCardHolderVerification());
        }
        assertFalse(ServiceCode.extract("201").isCardRequireCardHolderVerification());
    }

    @Test
    public void anInsertedIcCardIsFoundInItsSlotAndAContactlessOneWithItsSerial() throws Exception {
        device.track2 = "4761739001010010=25122011143804400000";
        // Track 2 is set, but SWIPE is not searched, so the card is found in the ICC slot by its
        // ATR.
        device.iccAtr = new byte[]{0x3B, 0x00};
        CardInfo card = (CardInfo) search(CardSlotType.ICC, CardSlotType.RF);
        assertEquals(CardSlotType.ICC, card.getCardExistSlot());
        assertTrue(card.isICC());

        // Once the ATR is removed and a contactless serial is given, the card is found on RF. The
        // serial appears in csn as upper-case hex.
        device.iccAtr = null;
        device.piccSerial = new byte[]{0x04, (byte) 0xA1, 0x2B, 0x3C};
        card = (CardInfo) search(CardSlotType.ICC, CardSlotType.RF);
        assertEquals(CardSlotType.RF, card.getCardExistSlot());
        assertEquals("04A12B3C", card.getCsn());
    }

    @Test
    public void noCardTimesOutAndTheSearchedSlotsAreClosed() throws Exception {
        // The contactless reader is opened first, so the test can see the search close it.
        device.getPicc(EPiccType.INTERNAL).open();
        // With no card set, the search ends in TIMEOUT.
        assertEquals(CardReader.ErrorCode.TIMEOUT, search(CardSlotType.SWIPE, CardSlotType.ICC, CardSlotType.RF));
        long end = System.currentTimeMillis() + 2000;
        // The reader can close after the failure callback. So detect is polled every 20 ms for up
        // to 2 seconds until it throws PiccDevException, which here marks the reader as closed.
        while (true) {
            try {
                device.getPicc(EPiccType.INTERNAL).detect((byte) 0);
            } catch (PiccDevException closed) {
                break;
            }
            assertTrue("the contactless reader is still open", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
