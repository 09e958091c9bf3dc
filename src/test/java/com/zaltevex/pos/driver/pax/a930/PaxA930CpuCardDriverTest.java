/*
 * Tests the A930 CPU card driver over DalStandIn, whose apduAnswers maps a command's hex to its
 * answer's hex. powerOn fills a caller's ATR buffer. transmitApdu takes either an ApduRequest,
 * giving a split response, or raw bytes, giving the whole answer. After powerOff, commands fail
 * with status -1. Slot choice is checked with a card in SAM slot 3, using a driver built directly
 * on DalStandIn.
 */
package com.zaltevex.pos.driver.pax.a930;

import com.pax.dal.DalStandIn;
import com.zaltevex.pos.CardFacadeTest;
import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.pos.card.cpu.entity.ApduRequest;
import com.zaltevex.pos.card.cpu.entity.ApduResponse;
import com.zaltevex.pos.card.entity.CardSlotType;
import com.zaltevex.pos.driver.pax.a930.card.cpu.PaxA930CpuCardDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static commons.util.tlv.core.HexUtils.toHex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PaxA930CpuCardDriverTest {

    @Test
    public void aCpuCardIsPoweredOnAnsweredAndPoweredOff() {
        DalStandIn device = DalStandIn.reset();
        device.iccAtr = new byte[]{0x3B, 0x02, 0x14, 0x50};
        // The key is the whole SELECT command that the request below builds: CLA 00, INS A4, P1
        // 04, P2 00 and Lc 0E (14), then the 14 bytes set by setData.
        device.apduAnswers.put("00A404000E315041592E5359532E4444463031", "6F39360AC54785AD1266D51AB260");
        // The last two bytes of each answer, 90 00, are the status word.
        device.apduAnswers.put("80CA9F1700", "9F1701039000");
        CpuCardDriver cpu = CardFacadeTest.a930().getCpuCardDriver();

        byte[] atr = new byte[32];
        // Only the first seven bytes of the 32-byte buffer are compared. The four ATR bytes sit at
        // offsets 1 to 4.
        assertEquals(0, cpu.powerOn(atr));
        assertEquals("053B0214500100", toHex(atr, 0, 7));

        ApduRequest select = new ApduRequest();
        select.setIns((byte) 0xA4);
        select.setP1((byte) 0x04);
        select.setData("1PAY.SYS.DDF01".getBytes());
        select.setLc(14);
        // Only INS, P1, data and Lc are set, so CLA and P2 stay 0 and the command matches the key
        // above. The response splits the answer into data, which is all but the last two bytes,
        // and SWA 90.
        ApduResponse response = cpu.transmitApdu(select);
        assertEquals(0, response.getStatus());
        assertEquals("6F0A8408A000000003101001", toHex(response.getData(), 0, response.getDataLength()));
        assertEquals((byte) 0x90, response.getSwa());

        // Raw bytes go out as given, and the whole answer comes back with its status word.
        byte[] answer = cpu.transmitApdu(new byte[]{(byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x17, 0x00});
        assertEquals("9F1701039000", toHex(answer, 0, answer.length));
        // A command with no entry in apduAnswers gets back 6D 00.
        assertArrayEquals(new byte[]{0x6D, 0x00}, cpu.transmitApdu(new byte[]{0x00, (byte) 0xB2, 0x01, 0x0C}));

        assertEquals(0, cpu.powerOff());
        // After powerOff, the same request fails with status -1.
        assertEquals(-1, cpu.transmitApdu(select).getStatus());
    }

    @Test
    public void anEmptySlotDoesNotPowerOn() {
        DalStandIn.reset();
        // After reset there is no ATR, so powerOn returns -1.
        assertEquals(-1, CardFacadeTest.a930().getCpuCardDriver().powerOn(new byte[32]));
    }

    @Test
    public void aSixByteCommandCarriesItsOneDataByte() {
        DalStandIn device = DalStandIn.reset();
        device.iccAtr = new byte[]{0x3B, 0x02, 0x14, 0x50};
        // The key is the command exactly as sent: CLA, INS, P1, P2, Lc 01 and its one data byte
        // 05.
        device.apduAnswers.put("00DA01020105", "9000");
        CpuCardDriver cpu = CardFacadeTest.a930().getCpuCardDriver();
        assertEquals(0, cpu.powerOn(new byte[32]));
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00}, cpu.transmitApdu(new byte[]{0x00, (byte) 0xDA, 0x01, 0x02, 0x01, 0x05}));
    }

    @Test
    public void aCardInALaterCandidateSlotIsPoweredOn() {
        // powerOn finds the card in slot 3, even though slot 2 before it is empty.
        assertEquals(0, samInSlot3().powerOn(new byte[32]));
    }

    @Test
    public void apdusGoToTheSlotThatWasPoweredOn() {
        CpuCardDriver cpu = samInSlot3();
        assertEquals(0, cpu.powerOn(new byte[32]));
        // This command gets its answer only from the card in slot 3. So an APDU goes to the slot
        // that powerOn found, not to the first candidate.
        byte[] answer = cpu.transmitApdu(new byte[]{(byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x17, 0x00});
        assertEquals("9F1701039000", toHex(answer, 0, answer.length));
    }

    // A card in SAM slot 3, after the empty slot 2 among the extended candidates.
    private static CpuCardDriver samInSlot3() {
        DalStandIn device = DalStandIn.reset();
        device.iccSlot = 3;
        device.iccAtr = new byte[]{0x3B, 0x02, 0x14, 0x50};
        device.apduAnswers.put("80CA9F1700", "9F1701039000");
        // The driver is built directly on this DalStandIn with the RF slot type, rather than
        // through a930.
        return new PaxA930CpuCardDriver(device, CardSlotType.RF);
    }
}
