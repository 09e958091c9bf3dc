package com.elrarix.electrometer.zaltevex_emg_driver.electrometer.sdk;

import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.utilities.vendor.UtilitiesStatus;

import java.nio.charset.Charset;
import java.util.Arrays;

import meter.core.vendor.card.reader.CardReader2;
import meter.core.vendor.card.reader.MeterResult;
import meter.driver.card.cpu.impl.device.CardType;
import meter.driver.card.cpu.impl.device.CpuCard;

public class ElectrometerElectricityCPU implements CardReader2 {
    public CpuCard cpuCard;

    @Override
    public MeterResult readClientIdentifier() {
        MeterResult meterResult = new MeterResult();
        byte[] clientId;
        clientId = new byte[cpuCard.info.clientId.length];
        System.arraycopy(cpuCard.info.clientId, 0, clientId, 0, cpuCard.info.clientId.length);
        meterResult.setMessage(new String(clientId, Charset.forName("US-ASCII")).replaceAll("\u0000", ""));
        meterResult.setStatus(UtilitiesStatus.SUCCESSFUL);

        return meterResult;
    }

    @Override
    public MeterResult readCompanyIdentifier() {
        MeterResult meterResult = new MeterResult();
        byte[] companyId;
        companyId = new byte[cpuCard.info.companyId.length];
        System.arraycopy(cpuCard.info.companyId, 0, companyId, 0, cpuCard.info.companyId.length);
        meterResult.setMessage(new String(companyId, Charset.forName("US-ASCII")).replaceAll("\u0000", ""));
        meterResult.setStatus(UtilitiesStatus.SUCCESSFUL);

        return meterResult;
    }

    @Override
    public MeterResult readIdentifier() {
        MeterResult result = new MeterResult();

        if (cpuCard.cardType == CardType.Prepaid) {
            MeterResult meterResult = new MeterResult();
            Arrays.fill(cpuCard.buffer, (byte) 0);
            cpuCard.status = cpuCard.readCard(cpuCard.buffer);

            if (cpuCard.status != UtilitiesStatus.SUCCESSFUL) {
                meterResult.setStatus(UtilitiesStatus.READ_IDENTIFIER_ERROR);
                return meterResult;
            }
            
            if (cpuCard.cardState() == 0) {
                meterResult.setStatus(UtilitiesStatus.CARD_UNINITIALIZED);
                meterResult.setMessage(UtilitiesStatus.CARD_UNINITIALIZED.toString());
                return meterResult;
            }
            cpuCard.status = cpuCard.sendCommand((byte) 12, cpuCard.responseC);
            if (cpuCard.status == UtilitiesStatus.CARD_SECURITY_ERROR) {
                meterResult.setStatus(UtilitiesStatus.CARD_SECURITY_ERROR);
                meterResult.setMessage(UtilitiesStatus.CARD_SECURITY_ERROR.toString());
                return meterResult;
            }
            cpuCard.status = cpuCard.sendCommand((byte) 4, cpuCard.responseA);
            if (cpuCard.status != UtilitiesStatus.SUCCESSFUL) {
                meterResult.setStatus(UtilitiesStatus.CARD_SECURITY_ERROR);
                meterResult.setMessage(UtilitiesStatus.CARD_SECURITY_ERROR.toString());
                return meterResult;
            }
            cpuCard.status = cpuCard.sendCommand((byte) 14, cpuCard.responseB);
            if (cpuCard.status != UtilitiesStatus.SUCCESSFUL) {
                meterResult.setStatus(UtilitiesStatus.CARD_SECURITY_ERROR);
                meterResult.setMessage(UtilitiesStatus.CARD_SECURITY_ERROR.toString());
                return meterResult;
            }
            // Matching responses mean a charge is still waiting on the card
            if (cpuCard.bytesToString(cpuCard.responseA).equals(cpuCard.bytesToString(cpuCard.responseB))) {
                meterResult.setStatus(UtilitiesStatus.CHARGE_EXIST);
                meterResult.setMessage(UtilitiesStatus.CHARGE_EXIST.toString());
                return meterResult;
            }
            cpuCard.errorInfo = new byte[8];
            System.arraycopy(cpuCard.buffer, 0, cpuCard.errorInfo, 0, 6);

            meterResult.setStatus(UtilitiesStatus.SUCCESSFUL);
            meterResult.setMessage(cpuCard.bytesToString(cpuCard.errorInfo));

            return meterResult;
        } else if (cpuCard.cardType == CardType.dlms) {
            MeterResult meterResult = new MeterResult();
            Arrays.fill(cpuCard.buffer, (byte) 0);
            cpuCard.status = cpuCard.readCard(cpuCard.buffer);
            if (cpuCard.status != UtilitiesStatus.SUCCESSFUL) {
                meterResult.setStatus(UtilitiesStatus.READ_IDENTIFIER_ERROR);
                return meterResult;
            }
            
            int index;
            if (cpuCard.cardState() == 0) {
                meterResult.setStatus(UtilitiesStatus.CARD_UNINITIALIZED);
                meterResult.setMessage(UtilitiesStatus.CARD_UNINITIALIZED.toString());
                return meterResult;
            }
            byte[] header = new byte[2];
            byte[] data = new byte[256];
            index = 64;
            // Walk the length-prefixed records until the flagged one is found
            for (int i = 0; i < 20; i++) {
                cpuCard.status = cpuCard.readBlocks(index, 2, header, 0);
                if ((header[0] & 0xFF) == 202) {
                    cpuCard.status = cpuCard.readBlocks(index + 2, header[0] & 0xFF, data, 0);
                    break;
                }
                index += 2 + (header[0] & 0xFF);
            }
            if (cpuCard.status != UtilitiesStatus.SUCCESSFUL) {
                meterResult.setStatus(UtilitiesStatus.CARD_SECURITY_ERROR);
                meterResult.setMessage(UtilitiesStatus.CARD_SECURITY_ERROR.toString());
                return meterResult;
            }

            if (cpuCard.verify((int) header[1], data)) {
                meterResult.setStatus(UtilitiesStatus.CHARGE_EXIST);
                meterResult.setMessage(UtilitiesStatus.CHARGE_EXIST.toString());
                return meterResult;
            }
            cpuCard.errorInfo = new byte[8];
            System.arraycopy(cpuCard.buffer, 0, cpuCard.errorInfo, 0, 6);

            meterResult.setStatus(UtilitiesStatus.SUCCESSFUL);
            meterResult.setMessage(cpuCard.bytesToString(cpuCard.errorInfo));

            return meterResult;
        }

        result.setStatus(UtilitiesStatus.READ_IDENTIFIER_ERROR);
        result.setMessage(UtilitiesStatus.READ_IDENTIFIER_ERROR.toString());

        return result;
    }

    @Override
    public MeterResult readMeterFeedback() {

        MeterResult result = new MeterResult();
        if (cpuCard.cardType == CardType.Prepaid) {
            MeterResult meterResult = new MeterResult();
            Arrays.fill(cpuCard.buffer, (byte) 0);
            cpuCard.status = cpuCard.readCard(cpuCard.buffer);
            if (cpuCard.status == UtilitiesStatus.SUCCESSFUL) {
                if (cpuCard.cardState() == 0) {
                    meterResult.setStatus(UtilitiesStatus.READ_IDENTIFIER_ERROR);
                    meterResult.setMessage(UtilitiesStatus.READ_IDENTIFIER_ERROR.toString());
                    return meterResult;
                }
                cpuCard.feedbackData  = new byte[2048];

                for (int i = 0; i < 4; i++) {
                    cpuCard.status = cpuCard.readBlocks(i * 64,64, cpuCard.feedbackData,i * 64);
                    if(cpuCard.status != UtilitiesStatus.SUCCESSFUL) {
                        meterResult.setStatus(UtilitiesStatus.READ_METER_FEEDBACK_ERROR);
                        meterResult.setMessage(UtilitiesStatus.READ_METER_FEEDBACK_ERROR.toString());
                        return meterResult;
                    }
                }
                cpuCard.status = cpuCard.readBlocks(4 * 64,16, cpuCard.feedbackData,4 * 64);
                if(cpuCard.status != UtilitiesStatus.SUCCESSFUL) {
                    meterResult.setStatus(UtilitiesStatus.READ_METER_FEEDBACK_ERROR);
                    meterResult.setMessage(UtilitiesStatus.READ_METER_FEEDBACK_ERROR.toString());
                    return meterResult;
                }
                // The rest of the feedback starts at card offset 1280 and lands at offset 272
                int i;
                for (i = 0; i <= 26; i++) {

                    cpuCard.status = cpuCard.readBlocks(1280 + i * 64,64, cpuCard.feedbackData,272 + i * 64);
                    if(cpuCard.status != UtilitiesStatus.SUCCESSFUL) {
                        meterResult.setStatus(UtilitiesStatus.READ_METER_FEEDBACK_ERROR);
                        meterResult.setMessage(UtilitiesStatus.READ_METER_FEEDBACK_ERROR.toString());
                        return meterResult;
                    }
                }
                cpuCard.status = cpuCard.readBlocks(1280 + i * 64,48, cpuCard.feedbackData,272 + i * 64);
                if (cpuCard.status != UtilitiesStatus.SUCCESSFUL) {
                    meterResult.setStatus(UtilitiesStatus.READ_METER_FEEDBACK_ERROR);
                    meterResult.setMessage(UtilitiesStatus.READ_METER_FEEDBACK_ERROR.toString());
                    return meterResult;
                }
                meterResult.setStatus(UtilitiesStatus.SUCCESSFUL);
                meterResult.setData(cpuCard.feedbackData);
                return meterResult;
            }

            // The card could not be read
            meterResult.setStatus(UtilitiesStatus.READ_IDENTIFIER_ERROR);
            meterResult.setMessage(UtilitiesStatus.READ_IDENTIFIER_ERROR.toString());
            return meterResult;
        } else if (cpuCard.cardType == CardType.dlms) {

            MeterResult meterResult = new MeterResult();
            Arrays.fill(cpuCard.buffer, (byte) 0);
            cpuCard.status = cpuCard.readCard(cpuCard.buffer);
            if (cpuCard.status == UtilitiesStatus.SUCCESSFUL) {
                if (cpuCard.cardState() == 0) {
                    meterResult.setStatus(UtilitiesStatus.READ_IDENTIFIER_ERROR);
                    meterResult.setMessage(UtilitiesStatus.READ_IDENTIFIER_ERROR.toString());
                    return meterResult;
                }
                cpuCard.feedbackData  = new byte[1600];

                for (int i = 0; i < 25; i++) {

                    cpuCard.status = cpuCard.readBlocks(i * 64,64, cpuCard.feedbackData,i * 64);
                    if(cpuCard.status != UtilitiesStatus.SUCCESSFUL) {
                        meterResult.setStatus(UtilitiesStatus.READ_METER_FEEDBACK_ERROR);
                        meterResult.setMessage(UtilitiesStatus.READ_METER_FEEDBACK_ERROR.toString());
                        return meterResult;
                    }
                }
                meterResult.setStatus(UtilitiesStatus.SUCCESSFUL);
                meterResult.setData(cpuCard.feedbackData);
                return meterResult;
            }

            // The card could not be read
            meterResult.setStatus(UtilitiesStatus.READ_IDENTIFIER_ERROR);
            meterResult.setMessage(UtilitiesStatus.READ_IDENTIFIER_ERROR.toString());
            return meterResult;
        }
        result.setStatus(UtilitiesStatus.READ_IDENTIFIER_ERROR);
        result.setMessage(UtilitiesStatus.READ_IDENTIFIER_ERROR.toString());
        return result;
    }

    @Override
    public MeterResult readMeterIdentifier() {

        MeterResult meterResult = new MeterResult();
        byte[] meterId;
        meterId = new byte[cpuCard.info.meterId.length];
        System.arraycopy(cpuCard.info.meterId, 0, meterId, 0, cpuCard.info.meterId.length);
        meterResult.setMessage(cpuCard.bytesToString(meterId));
        meterResult.setStatus(UtilitiesStatus.SUCCESSFUL);
        return meterResult;
    }

    @Override
    public MeterResult readSectorIdentifier() {
        MeterResult meterResult = new MeterResult();
        byte[] sectorId;
        sectorId = cpuCard.info.sectorId;
        System.arraycopy(sectorId, 0, sectorId, 0, sectorId.length);
        meterResult.setMessage(cpuCard.bytesToString(sectorId));
        meterResult.setStatus(UtilitiesStatus.SUCCESSFUL);
        return meterResult;
    }

    @Override
    public MeterResult readVendor() {
        MeterResult meterResult;
        Arrays.fill(cpuCard.buffer, (byte) 0);
        Arrays.fill(cpuCard.sectorBuffer, (byte) 0);
        cpuCard.status = cpuCard.readCard(cpuCard.buffer);
        if (cpuCard.status != UtilitiesStatus.SUCCESSFUL) {
            meterResult = new MeterResult();
            meterResult.setStatus(UtilitiesStatus.READ_IDENTIFIER_ERROR);
            meterResult.setMessage(UtilitiesStatus.READ_IDENTIFIER_ERROR.toString());
            return meterResult;
        }

        System.arraycopy(cpuCard.buffer, 0, cpuCard.sectorBuffer, 0, cpuCard.buffer.length);
        cpuCard.status = cpuCard.writeCommand(new byte[]{(byte) 0x3F, 0});
        if (cpuCard.status != UtilitiesStatus.SUCCESSFUL) {
            meterResult = new MeterResult();
            meterResult.setStatus(cpuCard.status);
            meterResult.setMessage(cpuCard.status.toString());
            return meterResult;
        }
        cpuCard.status = cpuCard.writeCommand(new byte[]{0x30, 0x40});
        if (cpuCard.status != UtilitiesStatus.SUCCESSFUL) {
            meterResult = new MeterResult();
            meterResult.setStatus(cpuCard.status);
            meterResult.setMessage(cpuCard.status.toString());
            return meterResult;
        }
        byte[] buff = new byte[64];
        Arrays.fill(cpuCard.buffer, (byte) 0);
        cpuCard.status = cpuCard.readBlocks(0x00, buff.length, buff, 0);
        System.arraycopy(buff, 0, cpuCard.info.serialNumber, 0, 10);
        System.arraycopy(buff, 10, cpuCard.info.cardTypeCode, 0, 6);
        System.arraycopy(buff, 16, cpuCard.info.vendorName, 0, 8);
        System.arraycopy(buff, 24, cpuCard.info.sectorId, 0, 2);
        System.arraycopy(buff, 26, cpuCard.info.meterId, 0, 6);
        System.arraycopy(buff, 32, cpuCard.info.companyId, 0, 16);
        System.arraycopy(buff, 48, cpuCard.info.clientId, 0, 16);
        if (cpuCard.status != UtilitiesStatus.SUCCESSFUL) {
            meterResult = new MeterResult();
            meterResult.setStatus(UtilitiesStatus.READ_VENDOR_ERROR);
            meterResult.setMessage(UtilitiesStatus.READ_VENDOR_ERROR.toString());
            return meterResult;
        }

        String vendor = "EMG-SEE";
        byte[] vendorName = cpuCard.info.vendorName;
        if (vendorName[0] == 'E' && vendorName[1] == 'M' && vendorName[2] == 'G' && vendorName[3] == '-' && vendorName[4] == 'S' && vendorName[5] == 'E' && vendorName[6] == 'E') {
            if (cpuCard.info.cardTypeCode[0] == 'D') {
                cpuCard.cardType = CardType.dlms;
            } else {
                cpuCard.cardType = CardType.Prepaid;
            }
            meterResult = new MeterResult();

            meterResult.setStatus(UtilitiesStatus.SUCCESSFUL);
            meterResult.setMessage(vendor);
            return meterResult;
        }

        meterResult = new MeterResult();

        meterResult.setStatus(UtilitiesStatus.UN_ISSUED_CARD);
        meterResult.setMessage(UtilitiesStatus.UN_ISSUED_CARD.toString());
        return meterResult;
    }

    @Override
    public MeterResult writeCharge(byte[] chargeData) {
        MeterResult meterResult;
        UtilitiesStatus state=UtilitiesStatus.SUCCESSFUL;
        if (cpuCard.cardType == CardType.Prepaid) {
            Arrays.fill(cpuCard.buffer, (byte) 0);
            cpuCard.status = cpuCard.writeCommand(new byte[]{0x30, 0x40});
            if (cpuCard.status == UtilitiesStatus.SUCCESSFUL) {
                state = cpuCard.readCard(cpuCard.buffer);
                if (state == UtilitiesStatus.SUCCESSFUL) {
                    if (cpuCard.cardState() == 0) {
                        state = UtilitiesStatus.CARD_UNINITIALIZED;
                    } else {
                        for (int i = 4; i <= 19; i++) {
                            if (cpuCard.readBlock(i * 64, 64, chargeData) != UtilitiesStatus.SUCCESSFUL) {
                                state = UtilitiesStatus.WRITING_CHARGE_ERROR;
                                break;
                            }
                        }
                        // Blocks 0 to 3 are only written once the others succeeded
                        if (state == UtilitiesStatus.SUCCESSFUL) {
                            for (int i = 0; i <= 3; i++) {
                                if (cpuCard.readBlock(i * 64, 64, chargeData) != UtilitiesStatus.SUCCESSFUL) {
                                    state = UtilitiesStatus.WRITING_CHARGE_ERROR;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    state = UtilitiesStatus.READ_IDENTIFIER_ERROR;
                }
            } else {
                state = UtilitiesStatus.READ_IDENTIFIER_ERROR;
            }
        } else if (cpuCard.cardType == CardType.dlms) {
            Arrays.fill(cpuCard.buffer, (byte) 0);
            cpuCard.status = cpuCard.writeCommand(new byte[]{0x30, 0x40});
            if (cpuCard.status == UtilitiesStatus.SUCCESSFUL) {
                state = cpuCard.readCard(cpuCard.buffer);
                if (state == UtilitiesStatus.SUCCESSFUL) {
                    if (cpuCard.cardState() == 0) {
                        state = UtilitiesStatus.CARD_UNINITIALIZED;
                    } else {
                        for (int i = 0; i <= 24; i++) {
                            if (cpuCard.readBlock(i * 64, 64, chargeData) != UtilitiesStatus.SUCCESSFUL) {
                                state = UtilitiesStatus.WRITING_CHARGE_ERROR;
                                break;
                            }

                        }
                    }
                } else {
                    state = UtilitiesStatus.READ_IDENTIFIER_ERROR;
                }
            } else {
                state = UtilitiesStatus.READ_IDENTIFIER_ERROR;
            }
        } else {
            state = UtilitiesStatus.WRITING_CHARGE_ERROR;
        }
        meterResult = new MeterResult();

        meterResult.setStatus(state);
        meterResult.setMessage(state == UtilitiesStatus.SUCCESSFUL ? "SUCCESS" : "FAILED");

        return meterResult;
    }

    public ElectrometerElectricityCPU(CpuCardDriver cpuDriver) {
        cpuCard = new CpuCard(cpuDriver);
    }
}
