/*
 * Reads a card identifier over a CPU card by building ISO 7816 APDUs as int arrays and sending
 * them through the injected CpuCardDriver. ReadIdentifierPrepaid first calls chargeExist, which
 * selects a file and reads one byte using the two ISO7816 helpers. Each helper clears the
 * inherited buffers with reset_data, then records its command in tx_data and tx_size. It then
 * converts the command with GenerateRequest and transmits it. A failed select or read is returned
 * as its status. Only when no charge is found are 16 bytes of card_uid copied into identifier and
 * returned as ASCII text.
 */
package com.dralaria.zaltevex_libs;

import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.pos.card.cpu.entity.ApduRequest;
import com.zaltevex.pos.card.cpu.entity.ApduResponse;
import com.zaltevex.utilities.vendor.UtilitiesStatus;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import vendor.lib.meter.card.vendor.MeterResult;

public final class GpiCustomImplementer extends GpiImplementer {

    /**
     * The same driver is handed to the superclass and kept here so the helpers below can transmit
     * APDUs directly.
     */
    private final CpuCardDriver customCpuApduDriver;

    public GpiCustomImplementer(CpuCardDriver customCpuApduDriver) {
        super(customCpuApduDriver);
        this.customCpuApduDriver = customCpuApduDriver;
    }

    /**
     * Expects Cmd laid out as CLA, INS, P1, P2, Le, then optional data; fewer than five elements
     * throws ArrayIndexOutOfBoundsException. Lc comes from the array length, not from Cmd. A
     * seven-element select yields Lc 2 with its last two elements as data, while a five-element
     * read yields Lc 0 and no data.
     */
    private ApduRequest GenerateRequest(int[] Cmd) {
        //region Generate Tx packet.
        ApduRequest requestPacket = new ApduRequest();

        int CmdIndex = 0, DataIndex = 0;
        requestPacket.setCla((byte) Cmd[CmdIndex++]);
        requestPacket.setIns((byte) Cmd[CmdIndex++]);
        requestPacket.setP1((byte) Cmd[CmdIndex++]);
        requestPacket.setP2((byte) Cmd[CmdIndex++]);
        requestPacket.setLe((byte) Cmd[CmdIndex++]);

        if (Cmd.length > 5) {
            byte[] Data = new byte[Cmd.length - 5];

            for (int i = 5; i < Cmd.length; i++) {
                Data[DataIndex++] = (byte) Cmd[i];
            }

            requestPacket.setData(Data);
            requestPacket.setLc(Cmd.length - 5);
        } else {
            requestPacket.setLc(0);
        }

        //endregion
        requestPacket.setTimeout(60000);

        return requestPacket;
    }

    /**
     * Returns SUCCESSFUL only when the driver status is 0 and the response carries data. The
     * response's full data length is copied into Data starting at DataOffset, so the caller's
     * buffer must have that much room past the offset.
     */
    private UtilitiesStatus ISO7816_ReadBinary(int Offset, int Length, byte[] Data, int DataOffset) {
        reset_data();

        // Byte |   CLA | INS |       P1       |   P2 |  Lc | Data | Le
        // Hex  | 0x00  | B0  | Offset in High | Low | None | None | Data length
        // Data will be along with 90 00
        int[] readBinaryCmd = new int[5];

        int CmdIndex = 0;

        readBinaryCmd[CmdIndex++] = 0;
        readBinaryCmd[CmdIndex++] = 0xB0;
        // Offset is split big-endian into P1 and P2; for 1271 (0x04F7), P1 is 4 and P2 is 0xF7.
        readBinaryCmd[CmdIndex++] = (Offset >> 8);
        readBinaryCmd[CmdIndex++] = (Offset & 0xFF);
        readBinaryCmd[CmdIndex++] = Length;

        tx_data = readBinaryCmd;
        tx_size = CmdIndex;

        ApduRequest readBinaryCmdPacket = GenerateRequest(readBinaryCmd);
        ApduResponse response = customCpuApduDriver.transmitApdu(readBinaryCmdPacket);//CpuCardDriver->SendAPDU

        result = (byte) response.getStatus();

        if (result == 0) // result=(0-->success,1-->fail)
        {
            if (response.getDataLength() > 0) {
                byte[] rxBuff = response.getData();

                if (rxBuff.length > 0) {
                    System.arraycopy(rxBuff, 0, Data, DataOffset, response.getDataLength());
                    return UtilitiesStatus.SUCCESSFUL;
                } else {
                    return UtilitiesStatus.READ_VENDOR_ERROR;
                }
            }
            // A zero status that returns no data is reported the same way as a transmit failure.
            return UtilitiesStatus.CARD_APDU_ERROR;
        } else {
            return UtilitiesStatus.CARD_APDU_ERROR;
        }
    }

    /**
     * Only the first two bytes of FileName are sent. Success needs both a zero driver status and
     * status words 90 00.
     */
    private UtilitiesStatus ISO7816_SelectFile(byte[] FileName) {

        reset_data();

        // Byte |   CLA | INS |  P1 |   P2 |  Lc | Data | Le
        // Hex  | 0x00  | A4  | 00  | 00 | 0x02 | Name | Data length
        // Data will be along with 90 00
        int[] selectFileCmd = new int[7];
        int CmdIndex = 0;

        selectFileCmd[CmdIndex++] = 0;
        selectFileCmd[CmdIndex++] = (byte) 0xA4;
        selectFileCmd[CmdIndex++] = 0x00;
        selectFileCmd[CmdIndex++] = 0x00;
        selectFileCmd[CmdIndex++] = 0x02;
        selectFileCmd[CmdIndex++] = FileName[0];
        selectFileCmd[CmdIndex++] = FileName[1];

        tx_data = selectFileCmd;

        tx_size = CmdIndex;

        ApduRequest selectFileCmdPacket = GenerateRequest(selectFileCmd);
        ApduResponse response = customCpuApduDriver.transmitApdu(selectFileCmdPacket);//CpuCardDriver->SendAPDU
        result = (byte) response.getStatus();
        if (result == 0) // result=(0-->success,1-->fail)
        {
            if ((response.getSwa() & 0xFF) == 0x90 && (response.getSwb() & 0xFF) == 0x00) {
                return UtilitiesStatus.SUCCESSFUL;
            } else {
                return UtilitiesStatus.CARD_APDU_ERROR;
            }
        } else {
            return UtilitiesStatus.CARD_APDU_ERROR;
        }
    }

    /**
     * Any failure in selecting or reading leaves the result false; the caller tells it from no
     * charge by the inherited status field, which holds the last step's status.
     */
    private boolean chargeExist() {
        boolean Result = false;
        status = ISO7816_SelectFile(new byte[]{(byte) 0x74, (byte) 0x19});// NATECarDDL::File_Charges

        if (status == UtilitiesStatus.SUCCESSFUL) {
            byte[] RxBuff = new byte[1];
            status = ISO7816_ReadBinary(1271, 1, RxBuff, 0);// NATECarDDL::Charge_File_Finished

            if (status == UtilitiesStatus.SUCCESSFUL) {
                // A charge counts as present whenever the byte at offset 1271 differs from 0x16.
                if (RxBuff[0] != (byte) 0x16) {
                    Result = true;
                }
            }
        }

        return Result;
    }

    private String getASCIIString(byte[] data) {
        // Decodes as US-ASCII and strips NUL characters, so bytes 0x41, 0x42, 0, 0 become "AB".
        return new String(data, StandardCharsets.US_ASCII).replaceAll("\0", "");
    }

    /**
     * Runs before each command so values from the previous exchange don't carry over. It clears
     * whatever arrays tx_data and rx_data reference before the caller replaces tx_data.
     */
    private void reset_data() {
        Arrays.fill(tx_data, 0);
        Arrays.fill(rx_data, (byte) 0);
        tx_size = 0;
        rx_size = 0;
        result = 0;
    }

    @Override
    public MeterResult ReadIdentifierPrepaid() {
        MeterResult Result;
        String Message = "";

        // The charge check runs first, and the identifier is built only when the card was read
        // and no charge is reported.
        if (chargeExist()) {
            Result = new MeterResult();
            Result.setStatus(UtilitiesStatus.CHARGE_EXIST);
            Message = UtilitiesStatus.CHARGE_EXIST.toString();
        } else if (status != UtilitiesStatus.SUCCESSFUL) {
            Result = new MeterResult();
            Result.setStatus(status);
            Message = status.toString();
        } else {
            identifier = new byte[16];//NATE_Car_E_DDL->Card_UID->Length = 16
            // card_uid must hold at least 16 bytes or arraycopy throws.
            System.arraycopy(card_uid, 0, identifier, 0, 16);//NATE_Car_E_DDL->Card_UID->Data
            Result = new MeterResult();

            Result.setStatus(UtilitiesStatus.SUCCESSFUL);
            Message = getASCIIString(identifier);
        }
        Result.setMessage(Message);

        return Result;
    }
}
