/*
 * The EMV handler reached through the PAX driver, configured from Terminal, CertificationAuthorities
 * and AID packages, and answered through OnEmvProcessCallback as a caller's UI would.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pax.dal.entity.ETermInfoKey;
import com.zaltevex.pos.card.emv.ChannelType;
import com.zaltevex.pos.card.emv.EmvHandler;
import com.zaltevex.pos.card.emv.EmvStatus;
import com.zaltevex.pos.card.emv.OnEmvProcessCallback;
import com.zaltevex.pos.card.emv.entity.CandidateApplication;
import com.zaltevex.pos.card.emv.entity.CardInfo;
import com.zaltevex.pos.card.emv.entity.EmvTransactionRequest;
import com.zaltevex.pos.card.emv.entity.EmvTransactionResponse;
import com.zaltevex.pos.card.emv.entity.EmvTransactionStatusInfo;
import com.zaltevex.pos.card.emv.entity.configuration.CertificateAuthority;
import com.zaltevex.pos.card.emv.entity.configuration.CertificationAuthorities;
import com.zaltevex.pos.card.emv.entity.configuration.Configuration;
import com.zaltevex.pos.card.emv.entity.configuration.PublicKey;
import com.zaltevex.pos.card.emv.entity.configuration.PublicKeys;
import com.zaltevex.pos.card.emv.entity.configuration.Tag;
import com.zaltevex.pos.card.emv.entity.configuration.Terminal;
import com.zaltevex.pos.card.emv.utils.PinType;
import com.zaltevex.pos.driver.pax.a930.PaxA930CardDeviceDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import commons.util.tlv.core.HexUtils;

/**
 * Drives whole EMV transactions through the handler. Callbacks become strings in events, next()
 * waits for each one while running the main looper, and answer() replies once the handler signals
 * that it is waiting.
 */
@RunWith(RobolectricTestRunner.class)
public class PaxA930EmvHandlerTest {

    // Floor limit 50.00; contactless: transaction limit 1000.00, CVM limit 300.00, floor limit 100.00.
    private static final String LIMITS = "9F1B0400005000DF2006000000100000DF2106000000030000DF1906000000010000";
    /**
     * Each AID package is the 9F06 AID tag followed by the shared limits, so both applications use
     * one set of limits.
     */
    private static final String VISA = "9F0607A0000000031010" + LIMITS;
    private static final String MASTERCARD = "9F0607A0000000041010" + LIMITS;

    /**
     * Kept as a field because the test reads the terminal serial from the driver's device.
     */
    private PaxA930CardDeviceDriver driver;
    private EmvHandler handler;
    /**
     * A blocking queue lets next() wait for a callback with a timeout instead of failing as soon
     * as nothing is queued yet.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        driver = new PaxA930CardDeviceDriver(RuntimeEnvironment.getApplication());
        handler = driver.getEmvHandler("UTF-8");
    }

    @Test
    public void contactTransactionIsAnsweredThroughTheCallbackAndAccepted() throws Exception {
        load(VISA, MASTERCARD);
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.MARCH, 15, 10, 20, 30);
        // The time set above is read back under 9A in YYMMDD form and under 9F21 in HHMMSS form.
        start(ChannelType.FROM_ICC, "000000012000", time.getTimeInMillis());

        assertEquals("select [A0000000031010, A0000000041010]", next());
        // Index 1 picks the first listed candidate, which contact() also relies on.
        answer(() -> handler.setApplicationSelected(1));
        assertEquals("pin OFFLINE_PIN", next());
        answer(() -> handler.setPinInputResponse(true, false));
        assertEquals("online", next());
        // Issuer authentication data, then both script templates.
        answer(() -> handler.setOnlineTransactionResponse(0, response("00",
                "910A11223344556677883030" + "710E9F18040000000186058424000000" + "720786058424000000")));
        assertEquals("finished TRANSACTION_ACCEPTED", next());

        assertArrayEquals(hex("000000012000"), handler.getTlvFromTerminal(hex("9F02")));
        // getTlvByTags joins the tag, length and value of each present tag in the order asked and
        // skips the absent DF7F. The host's response code 00 comes back under 8A as its ASCII
        // bytes 3030.
        assertEquals("9F0607A00000000310105F2A0209789A032403159F21031020308A023030",
                handler.getTlvByTags(new String[]{"9F06", "5F2A", "DF7F", "9A", "9F21", "8A"}));
        String serial = driver.dal.getSys().getTermInfo().get(ETermInfoKey.SN);
        // 9F1C is filled from the device's serial number as ASCII bytes.
        assertArrayEquals(serial.getBytes(StandardCharsets.US_ASCII), handler.getTlvFromTerminal(hex("9F1C")));
        // When none of the requested tags is present, the result is null rather than an empty
        // string.
        assertNull(handler.getTlvByTags(new String[]{"DF7F"}));

        // setTlv answers 0, and the value can then be read back from the terminal side.
        assertEquals(0, handler.setTlv(hex("9F35"), new byte[]{0x22}));
        assertArrayEquals(new byte[]{0x22}, handler.getTlvFromTerminal(hex("9F35")));
    }

    @Test
    public void contactOutcomesFollowTheHostAnswerTheFloorLimitAndTheScripts() throws Exception {
        load(VISA);
        // 120.00 is over the 50.00 floor limit, so the transaction goes online and host code 05
        // declines it. 10.00 is under the floor limit, so that transaction finishes offline
        // without asking the host.
        assertEquals("finished TRANSACTION_DECLINED", contact("000000012000", response("05", null)));
        assertEquals("finished TRANSACTION_OFFLINE_ACCEPTED", contact("000000001000", null));
        // A template over 127 bytes is re-encoded with its 81 length form and reaches the kernel whole.
        String command = "86818084240000" + repeat("AB", 123);
        assertEquals("finished TRANSACTION_ACCEPTED", contact("000000012000", response("00", "718183" + command)));
        // A template holding only a 9F18 script identifier and no command ends in a script failure
        // even though the host approved.
        assertEquals("finished ISSUING_SCRIPT_FAILURE", contact("000000012000", response("00", "71079F180400000001")));
    }

    @Test
    public void contactlessResultsAreMappedAndAPinNotEnteredDeclines() throws Exception {
        load(VISA, MASTERCARD);
        // 500.00 is over the 300.00 contactless CVM limit, so an online PIN is requested.
        start(ChannelType.FROM_PICC, "000000050000", 0);
        assertEquals("pin ONLINE_PIN", next());
        answer(() -> handler.setPinInputResponse(true, false));
        assertEquals("online", next());
        answer(() -> handler.setOnlineTransactionResponse(0, response("00", null)));
        assertEquals("finished TRANSACTION_ACCEPTED", next());

        start(ChannelType.FROM_PICC, "000000200000", 0);
        // 2000.00 is over the 1000.00 contactless transaction limit, so the transaction finishes
        // by recommending another interface with no callback before it.
        assertEquals("finished OTHER_INTERFACE_RECOMMENDED", next());
        start(ChannelType.FROM_PICC, "000000050000", 0);
        assertEquals("pin ONLINE_PIN", next());
        // Refusing the PIN ends the transaction offline-declined, with no online step.
        answer(() -> handler.setPinInputResponse(false, false));
        assertEquals("finished TRANSACTION_OFFLINE_DECLINED", next());
    }

    @Test
    public void answersGivenInsideTheCallbackAreKept() throws Exception {
        load(VISA);
        EmvTransactionRequest request = new EmvTransactionRequest();
        request.setChannelType(ChannelType.FROM_ICC);
        request.setAmount("000000012000");
        // This callback answers synchronously inside onSelectApplication and onOnlineProcess and
        // records neither event, so the queue only sees the PIN and finish events. An answer given
        // inside the callback must therefore still be honoured.
        assertEquals(0, handler.startTransaction(request, new Callback() {
            @Override
            public void onSelectApplication(List<String> appNameList, List<CandidateApplication> appArrayList, boolean isFirstSelection) {
                handler.setApplicationSelected(1);
            }

            @Override
            public void onOnlineProcess() {
                handler.setOnlineTransactionResponse(0, response("00", null));
            }
        }));
        assertEquals("pin OFFLINE_PIN", next());
        answer(() -> handler.setPinInputResponse(true, false));
        assertEquals("finished TRANSACTION_ACCEPTED", next());
    }

    private void load(String... aids) {
        // The handler is initialised before any configuration is loaded, and each step answers 0
        // on success.
        assertEquals(0, handler.initialize());
        Terminal terminal = new Terminal();
        terminal.setConfiguration(new Configuration());
        // The terminal tags 5F2A and 9F1A go into the configuration, which is packed before it is
        // handed to the handler.
        terminal.getConfiguration().setTagList(Arrays.asList(tag("5F2A", "0978"), tag("9F1A", "0276")));
        assertEquals(0, handler.initTerminalConfig(terminal.pack()));

        PublicKey key = new PublicKey();
        key.setIndex("92");
        key.setExpirationDate("20301231");
        key.setExponent("03");
        key.setModulus(repeat("C3", 176));
        key.setHashAlgorithmIndicator("01");
        key.setHash(repeat("5A", 20));
        key.setPublicKeyAlgorithmIndicator("01");
        PublicKeys keys = new PublicKeys();
        keys.setPublicKeyList(Collections.singletonList(key));
        CertificateAuthority authority = new CertificateAuthority();
        // The registered identifier matches the first five bytes of the VISA AID above.
        authority.setRegisteredIdentifier("A000000003");
        authority.setPublicKeys(keys);
        CertificationAuthorities authorities = new CertificationAuthorities();
        authorities.setCertificateAuthorities(Collections.singletonList(authority));
        assertEquals(0, handler.setCapKeyList(authorities.pack()));

        // Each AID string is turned into bytes and passed in load order, which is the order the
        // select event lists them in.
        assertEquals(0, handler.setAidList(Arrays.stream(aids).map(PaxA930EmvHandlerTest::hex).collect(java.util.stream.Collectors.toList())));
    }

    // Runs a contact transaction with the first application and a PIN; host answers when it goes online.
    private String contact(String amount, EmvTransactionResponse host) throws Exception {
        start(ChannelType.FROM_ICC, amount, 0);
        assertEquals("select [A0000000031010]", next());
        answer(() -> handler.setApplicationSelected(1));
        assertEquals("pin OFFLINE_PIN", next());
        answer(() -> handler.setPinInputResponse(true, false));
        // A transaction under the floor limit finishes without going online, so the first event
        // after the PIN is returned as the outcome.
        String event = next();
        if (!event.equals("online")) {
            return event;
        }
        answer(() -> handler.setOnlineTransactionResponse(0, host));
        return next();
    }

    private void start(ChannelType channel, String amount, long time) {
        EmvTransactionRequest request = new EmvTransactionRequest();
        request.setChannelType(channel);
        request.setAmount(amount);
        request.setTimeInMillis(time);
        assertEquals(0, handler.startTransaction(request, new Callback()));
    }

    // Lets the main looper run posted results until the next callback arrives.
    private String next() throws InterruptedException {
        // Runs up to 500 rounds of idling the main looper followed by a 10 ms poll, about five
        // seconds in all, before giving up with an AssertionError.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String event = events.poll(10, TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
        }
        throw new AssertionError("No callback");
    }

    // Answers once the handler waits for the answer, as a user would.
    private static void answer(Runnable reply) throws InterruptedException {
        // Polls the semaphore's acquired flag every 10 ms for up to about five seconds, then runs
        // the reply even if the flag never rose.
        for (int i = 0; i < 500 && !EmvSemaphore.getInstance().acquired; i++) {
            Thread.sleep(10);
        }
        reply.run();
    }

    private static EmvTransactionResponse response(String code, String iccData) {
        EmvTransactionResponse response = new EmvTransactionResponse();
        // A null iccData sends no issuer data, as in the offline cases and the plain approvals.
        response.setResponseCode(code);
        response.setAuthorizationIdentificationResponse("A1B2C3");
        response.setIccData(iccData == null ? null : hex(iccData));
        return response;
    }

    private static Tag tag(String key, String value) {
        Tag tag = new Tag();
        tag.setKey(key);
        tag.setValue(value);
        return tag;
    }

    private static byte[] hex(String text) {
        return HexUtils.toBytes(text);
    }

    private static String repeat(String text, int times) {
        // Builds a string of times NUL characters and replaces each one with text, so repeat("AB",
        // 3) gives ABABAB and 0 gives an empty string.
        return new String(new char[times]).replace("\0", text);
    }

    /**
     * Records only application selection, PIN request, online request and finish as event strings,
     * and ignores the other callbacks.
     */
    private class Callback implements OnEmvProcessCallback {
        @Override
        public void onSelectApplication(List<String> appNameList, List<CandidateApplication> appArrayList, boolean isFirstSelection) {
            events.add("select " + appNameList);
        }

        @Override
        public void onCardHolderInputPin(PinType pinInputType, int leftTimes) {
            events.add("pin " + pinInputType);
        }

        @Override
        public void onOnlineProcess() {
            events.add("online");
        }

        @Override
        public void onTransactionFinished(EmvStatus transactionResult, EmvTransactionStatusInfo emvTransactionData) {
            events.add("finished " + transactionResult);
        }

        @Override
        public void onConfirmECashSwitch() {
        }

        @Override
        public void onConfirmTransactionAmount() {
        }

        @Override
        public void onReadCardAgain() {
        }

        @Override
        public void onConfirmCardNumber(CardInfo cardInfo) {
        }

        @Override
        public void onVerifyCertificate(String certifyType, String certifyNumber) {
        }

        @Override
        public void onFinalApplicationSelected() {
        }

        @Override
        public void onCardRemoved() {
        }
    }
}
