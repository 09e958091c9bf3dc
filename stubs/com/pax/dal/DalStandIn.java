/*
 * Stand-in for a PAX terminal's devices behind the SDK's IDAL, and the one holder of their state.
 * Set the public fields (tests, the example host) to put cards in the readers: a processor card
 * in a contact slot (its ATR and its answers to command APDUs), an AT24Cxx memory card, a swiped
 * card's tracks, a contactless card's serial. Polling reports the first of those present among the
 * readers asked for (magnetic, then contact, then contactless); a search that times out or is
 * stopped reports the readers asked for. The PED keeps its key slots for the life of this device;
 * reset() gives a fresh device with empty readers and an empty PED.
 */
package com.pax.dal;

import com.pax.dal.entity.ApduRespInfo;
import com.pax.dal.entity.ApduSendInfo;
import com.pax.dal.entity.EPedType;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.EReaderType;
import com.pax.dal.entity.ETermInfoKey;
import com.pax.dal.entity.PiccCardInfo;
import com.pax.dal.entity.PollingResult;
import com.pax.dal.entity.PollingResult.EOperationType;
import com.pax.dal.exceptions.AT24CxxDevException;
import com.pax.dal.exceptions.IccDevException;
import com.pax.dal.exceptions.PiccDevException;
import com.pax.dal.memorycard.ICardAT24Cxx;

import commons.util.tlv.core.HexUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class DalStandIn implements IDAL {

    private static DalStandIn current = new DalStandIn();

    /** The terminal's device, as NeptuneLiteUser hands it out. */
    public static DalStandIn get() {
        return current;
    }

    /** Replaces the terminal's device with a fresh one and returns it. */
    public static DalStandIn reset() {
        current = new DalStandIn();
        return current;
    }

    /** The terminal serial number (system information SN). */
    public String serialNumber = "0820000001";
    /** ATR of the processor card in contact slot iccSlot; null when there is none. */
    public byte[] iccAtr;
    /** The contact slot of the processor card: 0 the card slot, 2 to 5 the SAM slots. */
    public int iccSlot;
    /**
     * The processor card's answers: command hex to response hex (data then SW1 SW2), case-blind.
     * The command is CLA INS P1 P2, then Lc and the data when Lc is not 0, then Le (Le 0 may be
     * written as 00 or left out). A command with no answer here gets 6D00.
     */
    public final Map<String, String> apduAnswers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Bytes of the AT24Cxx memory card in the contact slot; null when there is none. */
    public byte[] memory;
    /** Tracks of the swiped card; all null when no card is swiped. */
    public String track1, track2, track3;
    /** Serial of the contactless card in the field; null when there is none. */
    public byte[] piccSerial;
    /** True makes the contactless reader fail to open. */
    public boolean piccOpenFails;
    /** The PED with its key slots. */
    public final PedStandIn ped = new PedStandIn();

    private volatile boolean pollingStopped;
    private boolean iccPowered, memoryOpen, piccOpen;

    private final IMag mag = () -> { };

    private final IIcc icc = new IIcc() {
        @Override
        public boolean detect(byte slot) {
            return (slot & 0x07) == iccSlot && iccAtr != null;
        }

        @Override
        public byte[] init(byte slot) throws IccDevException {
            if (!detect(slot)) throw new IccDevException("No card in slot " + (slot & 0x07));
            iccPowered = true;
            return iccAtr.clone();
        }

        @Override
        public void close(byte slot) {
            if ((slot & 0x07) == iccSlot) iccPowered = false;
        }

        @Override
        public void light(boolean on) {
        }

        @Override
        public void autoResp(byte slot, boolean autoResp) {
        }

        @Override
        public ApduRespInfo isoCommandByApdu(byte slot, ApduSendInfo send) throws IccDevException {
            if ((slot & 0x07) != iccSlot || !iccPowered) throw new IccDevException("Card is not powered on");
            StringBuilder command = new StringBuilder(hex(send.getCommand()));
            if (send.getLc() != 0) command.append(hex(new byte[]{(byte) send.getLc()})).append(hex(send.getDataIn()));
            if (send.getLe() != 0) command.append(hex(new byte[]{(byte) send.getLe()}));
            String answer = apduAnswers.get(command.toString());
            if (answer == null && send.getLe() == 0) answer = apduAnswers.get(command + "00");
            byte[] response = HexUtils.toBytes(answer != null ? answer : "6D00");
            int n = response.length - 2;
            return new ApduRespInfo(n > 0 ? Arrays.copyOf(response, n) : null, response[n], response[n + 1]);
        }

        @Override
        public ICardAT24Cxx getCardAT24Cxx() {
            return at24Cxx;
        }
    };

    private final ICardAT24Cxx at24Cxx = new ICardAT24Cxx() {
        @Override
        public void open(int cardType, byte connection) throws AT24CxxDevException {
            if (memory == null) throw new AT24CxxDevException("No memory card in the slot");
            memoryOpen = true;
        }

        @Override
        public void close() {
            memoryOpen = false;
        }

        @Override
        public byte[] read(int address, int length) throws AT24CxxDevException {
            check(address, length);
            return Arrays.copyOfRange(memory, address, address + length);
        }

        @Override
        public void write(int address, byte[] data) throws AT24CxxDevException {
            check(address, data.length);
            System.arraycopy(data, 0, memory, address, data.length);
        }

        private void check(int address, int length) throws AT24CxxDevException {
            if (!memoryOpen || memory == null) throw new AT24CxxDevException("Memory card is not open");
            if (address < 0 || length < 0 || address + length > memory.length)
                throw new AT24CxxDevException("Address out of range: " + address + "+" + length);
        }
    };

    private final IPicc picc = new IPicc() {
        @Override
        public void open() throws PiccDevException {
            if (piccOpenFails) throw new PiccDevException("Contactless reader failed to open");
            piccOpen = true;
        }

        @Override
        public void close() {
            piccOpen = false;
        }

        @Override
        public PiccCardInfo detect(byte mode) throws PiccDevException {
            if (!piccOpen) throw new PiccDevException("Contactless reader is not open");
            return piccSerial != null ? new PiccCardInfo(piccSerial.clone()) : null;
        }
    };

    private final ICardReaderHelper cardReaderHelper = new ICardReaderHelper() {
        @Override
        public PollingResult polling(EReaderType readerType, int timeoutMs, boolean closeOthers) {
            pollingStopped = false;
            int readers = readerType.getEReaderType();
            long end = System.currentTimeMillis() + timeoutMs;
            while (!pollingStopped) {
                if ((readers & 0x01) != 0 && (track1 != null || track2 != null || track3 != null))
                    return new PollingResult(EOperationType.OK, EReaderType.MAG, track1, track2, track3, null);
                if ((readers & 0x02) != 0 && (iccAtr != null || memory != null))
                    return new PollingResult(EOperationType.OK, EReaderType.ICC, null, null, null, null);
                if ((readers & 0x04) != 0 && piccSerial != null)
                    return new PollingResult(EOperationType.OK, EReaderType.PICC, null, null, null, piccSerial.clone());
                if (System.currentTimeMillis() >= end)
                    return new PollingResult(EOperationType.TIMEOUT, readerType, null, null, null, null);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
            return new PollingResult(EOperationType.CANCEL, readerType, null, null, null, null);
        }

        @Override
        public void stopPolling() {
            pollingStopped = true;
        }
    };

    private final ISys sys = () -> Collections.singletonMap(ETermInfoKey.SN, serialNumber);

    @Override
    public ICardReaderHelper getCardReaderHelper() {
        return cardReaderHelper;
    }

    @Override
    public IMag getMag() {
        return mag;
    }

    @Override
    public IIcc getIcc() {
        return icc;
    }

    @Override
    public IPicc getPicc(EPiccType type) {
        return picc;
    }

    @Override
    public IPed getPed(EPedType type) {
        return ped;
    }

    @Override
    public ISys getSys() {
        return sys;
    }

    private static String hex(byte[] data) {
        return HexUtils.toHex(data, 0, data.length);
    }
}
