package com.zaltevex.water.iskra.sdk;

import android.util.Log;

import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.pos.card.cpu.entity.ApduRequest;
import com.zaltevex.pos.card.cpu.entity.ApduResponse;
import com.zaltevex.utilities.vendor.UtilitiesStatus;

import java.math.BigInteger;
import java.nio.ByteBuffer;

import meter.core.card.cpu.card.MeterResultCpu;
import meter.core.card.cpu.card.MeterDriverCpu;

public class ISKRAWaterCPU implements MeterDriverCpu {
    public final CpuCardDriver driver;
    public byte[] payload;

    private native int NativeClientIdentifier(StringBuffer stringBuffer);

    private native int NativeCompanyIdentifier(StringBuffer stringBuffer);

    private native int NativeIdentifier(StringBuffer stringBuffer);

    private native int NativeMeterIdentifier(StringBuffer stringBuffer);

    private native int NativeReadBinary(byte[] bArr);

    private native int NativeSectorIdentifier(StringBuffer stringBuffer);

    private native int NativeVendor(byte[] bArr, int i, StringBuffer stringBuffer);

    private native int NativeWriteBinary(byte[] bArr);

    static {
        "0123456789ABCDEF".toCharArray();
        System.loadLibrary("iskra_hcww");
    }

    public ISKRAWaterCPU(CpuCardDriver cpuCardDriver, byte[] bArr) {
        this.driver = cpuCardDriver;
        int b = bArr[0] & 0xFF;
        this.payload = new byte[(b - 1)];
        System.arraycopy(bArr, 1, this.payload, 0, b - 1);
    }

    // Sends an APDU and returns a frame: 2-byte big-endian length, response data, SW1, SW2; null on failure.
    private byte[] exchangeAPDU(byte[] bArr) {
        byte[] bArr2 = null;
        try {
            ApduRequest apduRequest = buildApduRequest(bArr);
            ApduResponse apduResponse = this.driver.transmitApdu(apduRequest);
            if (apduResponse != null && apduResponse.getStatus() == 0) {
                int dataLength = apduResponse.getDataLength();
                int i = dataLength + 2;
                short s = (short) i;
                bArr2 = new byte[s + 2];
                ByteBuffer allocate = ByteBuffer.allocate(2);
                allocate.putShort(s);
                System.arraycopy(allocate.array(), 0, bArr2, 0, 2);
                System.arraycopy(apduResponse.getData(), 0, bArr2, 2, dataLength);
                bArr2[i] = apduResponse.getSwa();
                bArr2[dataLength + 3] = apduResponse.getSwb();
            }
            return bArr2;
        } catch (Exception e) {
            Log.w("ZaltevexCard", e.getMessage(), e);
            return null;
        }
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu readClientIdentifier() {
        StringBuffer stringBuffer = new StringBuffer();
        int NativeClientIdentifier = NativeClientIdentifier(stringBuffer);
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        meterResultCpu.setStatus(toUtilitiesStatus(NativeClientIdentifier));
        meterResultCpu.setMessage(stringBuffer.toString());
        return meterResultCpu;
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu readCompanyIdentifier() {
        StringBuffer stringBuffer = new StringBuffer();
        int NativeCompanyIdentifier = NativeCompanyIdentifier(stringBuffer);
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        meterResultCpu.setStatus(toUtilitiesStatus(NativeCompanyIdentifier));
        meterResultCpu.setMessage(stringBuffer.toString());
        return meterResultCpu;
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu readIdentifier() {
        StringBuffer stringBuffer = new StringBuffer();
        int NativeIdentifier = NativeIdentifier(stringBuffer);
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        meterResultCpu.setStatus(toUtilitiesStatus(NativeIdentifier));
        meterResultCpu.setMessage(stringBuffer.toString());
        return meterResultCpu;
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu readMeterFeedback() {
        byte[] bArr = new byte[2336];
        int NativeReadBinary = NativeReadBinary(bArr);
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        meterResultCpu.setStatus(toUtilitiesStatus(NativeReadBinary));
        meterResultCpu.setData(bArr);
        return meterResultCpu;
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu readMeterIdentifier() {
        StringBuffer stringBuffer = new StringBuffer();
        int NativeMeterIdentifier = NativeMeterIdentifier(stringBuffer);
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        meterResultCpu.setStatus(toUtilitiesStatus(NativeMeterIdentifier));
        meterResultCpu.setMessage(stringBuffer.toString());
        return meterResultCpu;
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu readSectorIdentifier() {
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        meterResultCpu.setStatus(toUtilitiesStatus(0));
        meterResultCpu.setMessage("00");
        return meterResultCpu;
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu readVendor() {
        StringBuffer stringBuffer = new StringBuffer();
        byte[] bArr = this.payload;
        int NativeVendor = NativeVendor(bArr, bArr.length, stringBuffer);
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        meterResultCpu.setStatus(toUtilitiesStatus(NativeVendor));
        meterResultCpu.setMessage(stringBuffer.toString());
        return meterResultCpu;
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu writeCharge(byte[] bArr) {
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        meterResultCpu.setStatus(toUtilitiesStatus(NativeWriteBinary(bArr)));
        return meterResultCpu;
    }

    public final ApduRequest buildApduRequest(byte[] bArr) {
        if (bArr == null || bArr.length < 4) {
            return null;
        }
        ApduRequest apduRequest = new ApduRequest();
        apduRequest.setCla(bArr[0]);
        apduRequest.setIns(bArr[1]);
        apduRequest.setP1(bArr[2]);
        apduRequest.setP2(bArr[3]);
        if (bArr.length == 4) {
            return apduRequest;
        }
        // Byte 4 is Lc when the command carries that much data, otherwise it is Le.
        int intValue = new BigInteger(1, new byte[]{bArr[4]}).intValue();
        int i = intValue + 5;
        if (bArr.length < i) {
            apduRequest.setLe(intValue);
        } else {
            apduRequest.setLc(intValue);
            byte[] bArr2 = new byte[intValue];
            System.arraycopy(bArr, 5, bArr2, 0, intValue);
            apduRequest.setData(bArr2);
            if (bArr.length > i) {
                apduRequest.setLe(bArr[i] & 0xFF);
            }
        }
        return apduRequest;
    }

    public final UtilitiesStatus toUtilitiesStatus(int i) {
        if (i == 0) {
            return UtilitiesStatus.SUCCESSFUL;
        }
        if (i != 197) {
            if (i != 198) {
                switch (i) {
                    case 192:
                        return UtilitiesStatus.LIBRARY_ERROR;
                    case 193:
                        return UtilitiesStatus.UN_ISSUED_CARD;
                    case 194:
                        return UtilitiesStatus.CARD_SECURITY_ERROR;
                    case 195:
                        return UtilitiesStatus.READ_IDENTIFIER_ERROR;
                    default:
                        switch (i) {
                            case 200:
                                return UtilitiesStatus.CHARGE_EXIST;
                            case 201:
                                break;
                            case 202:
                                return UtilitiesStatus.NOT_CHARGING_CARD;
                            case 203:
                                return UtilitiesStatus.WRITING_CHARGE_ERROR;
                            case 204:
                                return UtilitiesStatus.READ_CLIENT_IDENTIFIER_ERROR;
                            case 205:
                                break;
                            case 206:
                                return UtilitiesStatus.READ_METER_IDENTIFIER_ERROR;
                            default:
                                return UtilitiesStatus.UNKNOWN_ERROR;
                        }
                        return UtilitiesStatus.CHARGE_DATA_ERROR;
                }
            } else {
                return UtilitiesStatus.READ_METER_FEEDBACK_ERROR;
            }
        }
        return UtilitiesStatus.READ_SECTOR_IDENTIFIER_ERROR;
    }
}
