package com.zaltevex.pos.driver.pax.a930;

import android.os.Looper;

import com.pax.dal.DalStandIn;
import com.zaltevex.pos.CardFacadeTest;
import com.zaltevex.pos.card.CardReader;
import com.zaltevex.pos.card.OnSearchCardCallback;
import com.zaltevex.pos.card.emv.entity.CardInfo;
import com.zaltevex.pos.card.entity.CardSlotType;
import com.zaltevex.pos.card.mifare.DesFireDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaxA930DesFireDriverTest {
    private DalStandIn device;
    private DesFireDriver desFire;
    /**
     * Holds successes as CardInfo and failures as ErrorCode in the order they arrive, so one list
     * shows both the kind and the count of results.
     */
    private final List<Object> outcomes = new ArrayList<>();

    @Before
    public void setUp() {
        // Replaces the shared static device before the driver is fetched, so each test starts with
        // empty readers and no leftover card serial.
        device = DalStandIn.reset();
        desFire = CardFacadeTest.a930().getDesFireDriver();
    }

    private void searchThenRunLooperFor(int seconds) {
        desFire.searchCard(new OnSearchCardCallback() {
            @Override
            public void onSearchCardSuccess(CardInfo cardInfo) {
                outcomes.add(cardInfo);
            }

            @Override
            public void onSearchCardFailure(CardReader.ErrorCode errorCode, String message) {
                outcomes.add(errorCode);
            }
        }, 2);
        // Advances the main looper's clock by the given seconds so that results posted to it reach
        // the callback; 3 seconds outlasts the 2 passed to searchCard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aCardInTheFieldIsFoundWithItsSerial() {
        device.piccSerial = new byte[]{0x04, (byte) 0xA1, 0x2B, 0x3C};
        searchThenRunLooperFor(3);
        assertEquals(1, outcomes.size());
        CardInfo card = (CardInfo) outcomes.get(0);
        assertEquals(CardSlotType.RF, card.getCardExistSlot());
        // The card number is the serial's bytes as upper-case hex in order, so 04 A1 2B 3C gives
        // 04A12B3C.
        assertEquals("04A12B3C", card.getCardNo());
    }

    @Test
    public void anEmptyFieldTimesOutAndAStoppedSearchReportsNothing() {
        searchThenRunLooperFor(3);
        assertEquals(List.of(CardReader.ErrorCode.TIMEOUT), outcomes);

        outcomes.clear();
        searchThenRunLooperFor(1);
        // The search is stopped one second in. The looper then runs past the timeout and a card
        // enters the field, and neither event may produce a callback.
        desFire.stopSearch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        device.piccSerial = new byte[]{0x04};
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(outcomes.isEmpty());
    }

    @Test
    public void aReaderThatFailsToOpenEndsTheSearchWithOneFailure() {
        // Makes opening the contactless reader throw, which must end the search with exactly one
        // UNKNOWN_ERROR and no later timeout.
        device.piccOpenFails = true;
        searchThenRunLooperFor(3);
        assertEquals(List.of(CardReader.ErrorCode.UNKNOWN_ERROR), outcomes);
    }
}
