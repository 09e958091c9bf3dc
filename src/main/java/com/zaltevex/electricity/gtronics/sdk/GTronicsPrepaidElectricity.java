/*
 * Connects a native library to the ElectricityReader interface for prepaid meter cards. Company
 * and identifier reads, meter feedback, vendor and charge writes call native methods that return
 * int codes, with 0 meaning success. Each method maps those codes to a ResultStatus with its own
 * table, and on failure sets the message "ERROR XX", where XX is the code's low byte in hex.
 * Client, meter and sector identifiers are never read from the card; they return fixed SUCCESSFUL
 * values. The Context given at construction is passed to the meter feedback read, and the static
 * block must load the library first.
 */
package com.zaltevex.electricity.gtronics.sdk;

import android.content.Context;

import sdk.electricity.prepaid.reader.ElectricityReader;
import sdk.electricity.prepaid.reader.ReadResult;
import sdk.electricity.prepaid.reader.ResultStatus;

public class GTronicsPrepaidElectricity implements ElectricityReader {
    static {
        System.loadLibrary("gtronics");
    }

    /**
     * Passed to the native meter feedback read, so it must be set before readMeterFeedback is
     * called.
     */
    public Context context;

    public GTronicsPrepaidElectricity(Context context) {
        this.context = context;
    }

    private native int CReadElectrictyCompany(StringBuffer stringBuffer);

    private native int CReadIdentifier(StringBuffer stringBuffer);

    private native int CReadMeterFeedBack(Context context, StringBuffer charge_log);

    private native String CReadVendor();

    private native int CWriteCharge(byte[] token);

    private native String CgetAndroidID(Context context);

    public native String CgetIMEI(Context context);

    private native String getversion();

    @Override
    public ReadResult readClientIdentifier() {
        ReadResult readResult = new ReadResult();
        // A fixed value of 22 zeros with a one-byte zero data array; the card is never consulted,
        // so this always reports SUCCESSFUL.
        readResult.setStatus(ResultStatus.SUCCESSFUL);
        readResult.setMessage("0000000000000000000000");
        readResult.setData(new byte[]{0});
        return readResult;
    }

    @Override
    public ReadResult readCompanyIdentifier() {
        StringBuffer stringBuffer = new StringBuffer("");
        int code = CReadElectrictyCompany(stringBuffer);

        ReadResult readResult = new ReadResult();
        String message;
        if (code == 0) {
            readResult.setStatus(ResultStatus.SUCCESSFUL);
            message = stringBuffer.toString();
        } else {
            // Every nonzero code becomes UNSUPPORTED_CARD, whatever its value.
            readResult.setStatus(ResultStatus.UNSUPPORTED_CARD);
            // Keeps only the low 8 bits, and %02X prints a Byte as two unsigned hex digits, so 179
            // becomes "ERROR B3"; a code above 255 shows only its low byte.
            message = "ERROR " + String.format("%02X", new Object[]{(byte) (code & 255)});
        }
        readResult.setMessage(message);

        return readResult;
    }

    @Override
    public ReadResult readIdentifier() {
        StringBuffer stringBuffer = new StringBuffer("");
        int code = CReadIdentifier(stringBuffer);

        ReadResult readResult = new ReadResult();
        if (code == 0) {
            readResult.setStatus(ResultStatus.SUCCESSFUL);
            readResult.setMessage(stringBuffer.toString());
            // Data is set only on success; the failure branch leaves it unset.
            readResult.setData(new byte[]{0});
        } else {
            ResultStatus status;
            // Nonzero codes that match no case fall to READ_IDENTIFIER_ERROR.
            switch (code) {
                case 176:
                    status = ResultStatus.LIBRARY_ERROR;
                    break;
                case 177:
                case 180:
                    status = ResultStatus.CARD_APDU_ERROR;
                    break;
                case 178:
                case 181:
                    status = ResultStatus.UNSUPPORTED_CARD;
                    break;
                case 179:
                    status = ResultStatus.CARD_SECURITY_ERROR;
                    break;
                case 182:
                    status = ResultStatus.CHARGE_EXIST;
                    break;
                default:
                    status = ResultStatus.READ_IDENTIFIER_ERROR;
                    break;
            }
            readResult.setStatus(status);
            readResult.setMessage("ERROR " + String.format("%02X", new Object[]{(byte) (code & 255)}));
        }
        return readResult;
    }

    @Override
    public ReadResult readMeterFeedback() {
        ReadResult readResult = new ReadResult();
        StringBuffer chargeLog = new StringBuffer("");
        int code = CReadMeterFeedBack(this.context, chargeLog);

        if (code == 0) {
            readResult.setStatus(ResultStatus.SUCCESSFUL);
            readResult.setMessage("");
            // The native call returns the log as hex text, and each pair of characters becomes one
            // byte, so "0AFF" becomes {0x0A, -1}. An odd trailing character is dropped because
            // length / 2 rounds down.
            String str = chargeLog.toString();
            byte[] dataArray = new byte[(str.length() / 2)];
            for (int i = 0; i < str.length() / 2; i++) {
                dataArray[i] = (byte) Integer.parseInt(str.substring(i * 2, (i * 2) + 2), 16);
            }
            readResult.setData(dataArray);
        } else {
            ResultStatus status;
            // This table differs from readIdentifier's: for example, 182 and 200 both mean
            // CHARGE_EXIST here, and 192 and 198 join 180 as CARD_APDU_ERROR.
            switch (code) {
                case 176:
                    status = ResultStatus.LIBRARY_ERROR;
                    break;
                case 180:
                case 192:
                case 198:
                    status = ResultStatus.CARD_APDU_ERROR;
                    break;
                case 181:
                case 195:
                    status = ResultStatus.UNSUPPORTED_CARD;
                    break;
                case 179:
                    status = ResultStatus.CARD_SECURITY_ERROR;
                    break;
                case 182:
                case 200:
                    status = ResultStatus.CHARGE_EXIST;
                    break;
                case 196:
                    status = ResultStatus.READ_CLIENT_IDENTIFIER_ERROR;
                    break;
                case 199:
                    status = ResultStatus.METER_UNINITIALIZED;
                    break;
                default:
                    // Codes 128 to 132 mean a meter identifier failure; every other unmatched code
                    // is reported as a feedback failure.
                    if (code == 128 || code == 129 || code == 130 || code == 131 || code == 132) {
                        status = ResultStatus.READ_METER_IDENTIFIER_ERROR;
                        break;
                    } else {
                        status = ResultStatus.READ_METER_FEEDBACK_ERROR;
                        break;
                    }
            }
            readResult.setStatus(status);
            readResult.setMessage("ERROR " + String.format("%02X", new Object[]{(byte) (code & 255)}));
        }

        return readResult;
    }

    @Override
    public ReadResult readMeterIdentifier() {
        ReadResult readResult = new ReadResult();
        // A fixed placeholder, like readSectorIdentifier below; no native call is made.
        readResult.setStatus(ResultStatus.SUCCESSFUL);
        readResult.setMessage("00");
        readResult.setData(new byte[]{0});

        return readResult;
    }

    @Override
    public ReadResult readSectorIdentifier() {
        ReadResult readResult = new ReadResult();
        readResult.setStatus(ResultStatus.SUCCESSFUL);
        readResult.setMessage("00");
        readResult.setData(new byte[]{0});

        return readResult;
    }

    @Override
    public ReadResult readVendor() {
        String vendor = CReadVendor();

        ReadResult readResult = new ReadResult();
        // Only the exact text "GT" counts as success, and the returned text becomes the message
        // either way.
        readResult.setStatus(vendor.equals("GT") ? ResultStatus.SUCCESSFUL : ResultStatus.UNSUPPORTED_CARD);
        readResult.setMessage(vendor);

        return readResult;
    }

    /**
     * Returns a bare ResultStatus rather than a ReadResult, so no message or error code reaches
     * the caller.
     */
    @Override
    public ResultStatus writeCharge(byte[] token) {
        int code = CWriteCharge(token);

        // The checks run in order and the first match wins; 128 to 135 all return CARD_APDU_ERROR
        // before any later test can see them.
        if (code == 0) {
            return ResultStatus.SUCCESSFUL;
        }
        if (code == 112) {
            return ResultStatus.LIBRARY_ERROR;
        }
        if (code == 128 || code == 129 || code == 130 || code == 131 || code == 132 || code == 133 || code == 134 || code == 135) {
            return ResultStatus.CARD_APDU_ERROR;
        }
        if (code == 193 || code == 195) {
            return ResultStatus.UNKNOWN_ERROR;
        }
        if (code == 194) {
            return ResultStatus.CARD_SECURITY_ERROR;
        }
        if (code == 198) {
            return ResultStatus.CARD_APDU_ERROR;
        }
        if (code == 182) {
            return ResultStatus.CHARGE_EXIST;
        }
        if (code == 201) {
            return ResultStatus.CHARGE_DATA_ERROR;
        }
        if (code == 200) {
            return ResultStatus.CHARGE_EXIST;
        }
        if (code == 202) {
            return ResultStatus.READ_IDENTIFIER_ERROR;
        }
        // Every code that gets this far ends as WRITING_CHARGE_ERROR, whether or not it lies
        // between 209 and 233.
        if (code < 209 || code > 233) {
            return (code == 128 || code == 129 || code == 130 || code == 131 || code == 132) ? ResultStatus.READ_IDENTIFIER_ERROR : ResultStatus.WRITING_CHARGE_ERROR;
        }
        return ResultStatus.WRITING_CHARGE_ERROR;
    }
}
