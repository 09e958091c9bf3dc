/*
 * Adapts a gas card library to the gas CardSdk interface. The constructor reads the card once
 * through initElectrometer and keeps the returned model and its CardProperties. The read methods
 * then report from that single snapshot without reading the card again. Some identifiers always
 * succeed with an empty message. writeCharge is the only method that goes back to the card, and it
 * uses the card ID captured at construction.
 */
package com.zaltevex.petrotrade.gas.sdk;

import android.content.Context;

import com.electrometer.zaltevex_gas.core.Electrometer_implementation.CardProperties;
import com.electrometer.zaltevex_gas.core.Electrometer_implementation.ElectrometerGas;
import com.electrometer.zaltevex_gas.core.Electrometer_implementation.ElrarixElectrometerModel;
import com.zaltevex.pos.CardFacade;
import com.zaltevex.utilities.vendor.UtilitiesStatus;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import utilities.card.vendor.sdk.gas.CardResult;
import utilities.card.vendor.sdk.gas.CardSdk;

import static com.zaltevex.utilities.vendor.UtilitiesStatus.*;

public class PetroTradeGasSDKWrapper implements CardSdk {

    public final Context context;
    public final CardFacade facade;

    /**
     * Set by initElectrometer; writeCharge uses it to write to the card.
     */
    public ElectrometerGas electrometer;
    /**
     * CardProperties from the constructor's card read. If that read did not succeed, calls that
     * use it may fail and return their error status.
     */
    public CardProperties cardProperties;
    public ElrarixElectrometerModel electrometerModel;

    public PetroTradeGasSDKWrapper(Context context, CardFacade facade) {
        this.context = context;
        this.facade = facade;

        // The card is read here, so it must be on the reader when the wrapper is created. A card
        // swapped in afterwards is not seen by the read methods.
        initElectrometer();
    }

    @Override
    public CardResult readClientIdentifier() {
        CardResult statusDTO = new CardResult();

        try {
            statusDTO.setMessage("");
            statusDTO.setStatus(SUCCESSFUL);
        } catch (Throwable throwable) {
            statusDTO.setMessage(throwable.getMessage());
            statusDTO.setStatus(READ_IDENTIFIER_ERROR);
        }


        return statusDTO;
    }

    @Override
    public CardResult readCompanyIdentifier() {
        CardResult statusDTO = new CardResult();

        try {
            // Any exception from cardProperties, including a null snapshot, is caught and reported
            // as READ_COMPANY_IDENTIFIER with the exception message.
            statusDTO.setMessage(cardProperties.getCompanyIdentifier());
            statusDTO.setStatus(SUCCESSFUL);
        } catch (Throwable throwable) {
            statusDTO.setMessage(throwable.getMessage());
            statusDTO.setStatus(READ_COMPANY_IDENTIFIER);
        }
        return statusDTO;
    }

    @Override
    public CardResult readIdentifier() {
        // The status comes from the status code of the read made at construction. The card ID is
        // only used as the message when that code maps to SUCCESSFUL; otherwise the status name is
        // sent instead.
        UtilitiesStatus status = toUtilitiesStatus(electrometerModel.getStatusCode());

        CardResult statusDTO = new CardResult();

        try {
            statusDTO.setMessage(status == SUCCESSFUL ? cardProperties.getCardId() : status.name());
            statusDTO.setStatus(status);
        } catch (Throwable throwable) {
            statusDTO.setMessage(throwable.getMessage());
            statusDTO.setStatus(READ_IDENTIFIER_ERROR);
        }

        return statusDTO;
    }

    @Override
    public CardResult readMeterFeedback() {
        CardResult statusDTO = new CardResult();

        try {
            // The card buffer string is returned twice: as its UTF-8 bytes in data and as text in
            // message.
            statusDTO.setData(cardProperties.getCardBuffer().getBytes(Charset.forName("UTF-8")));
            statusDTO.setMessage(cardProperties.getCardBuffer());
            statusDTO.setStatus(SUCCESSFUL);
        } catch (Throwable throwable) {
            statusDTO.setMessage(throwable.getMessage());
            statusDTO.setStatus(READ_METER_FEEDBACK_ERROR);
        }

        return statusDTO;
    }

    @Override
    public CardResult readMeterIdentifier() {
        CardResult statusDTO = new CardResult();

        try {
            statusDTO.setMessage("");
            statusDTO.setStatus(SUCCESSFUL);
        } catch (Throwable throwable) {
            statusDTO.setMessage(throwable.getMessage());
            statusDTO.setStatus(READ_IDENTIFIER_ERROR);
        }

        return statusDTO;
    }

    @Override
    public CardResult readSectorIdentifier() {

        CardResult statusDTO = new CardResult();

        try {
            statusDTO.setMessage("");
            statusDTO.setStatus(SUCCESSFUL);
        } catch (Throwable throwable) {
            statusDTO.setMessage(throwable.getMessage());
            statusDTO.setStatus(READ_IDENTIFIER_ERROR);
        }

        return statusDTO;
    }

    @Override
    public CardResult readVendor() {

        // Vendor reads return no text. They only repeat the status from the construction-time
        // read.
        UtilitiesStatus status = toUtilitiesStatus(electrometerModel.getStatusCode());

        CardResult statusDTO = new CardResult();

        try {
            statusDTO.setMessage("");
            statusDTO.setStatus(status);
        } catch (Throwable throwable) {
            statusDTO.setMessage(throwable.getMessage());
            statusDTO.setStatus(status);
        }

        return statusDTO;
    }

    @Override
    public CardResult writeCharge(byte[] rawToken) {

        CardResult statusDTO = new CardResult();

        try {
            // The token bytes are decoded as UTF-8 text before being passed to the library.
            String chargeToken = new String(rawToken, StandardCharsets.UTF_8);

            // This local variable hides the field, so the stored model and status keep their
            // construction-time values after a write.
            ElrarixElectrometerModel electrometerModel = electrometer.writeData(chargeToken, this.cardProperties.getCardId());

            statusDTO.setStatus(toUtilitiesStatus(electrometerModel.getStatusCode()));
            statusDTO.setMessage(electrometerModel.getReason());

        } catch (Throwable throwable) {
            statusDTO.setMessage(throwable.getMessage());
            statusDTO.setStatus(WRITING_CHARGE_ERROR);
        }

        return statusDTO;
    }


    /**
     * Maps the library's status codes. 0x1FD means a charge is already present, 0x00 is success,
     * and every other code is UNKNOWN_ERROR.
     */
    public final UtilitiesStatus toUtilitiesStatus(int status) {
        UtilitiesStatus utilityStatus;

        switch (status) {
            case 0x1FD:
                utilityStatus = CHARGE_EXIST;
                break;
            case 0x00:
                utilityStatus = SUCCESSFUL;
                break;
            default:
                utilityStatus = UNKNOWN_ERROR;
        }

        return utilityStatus;
    }

    public final void initElectrometer() {
        try {
            // If getRawReader fails or its result is not a ReadCardOptV2, the throwable is caught
            // and the library is created with a null reader instead.
            this.electrometer = ElectrometerGas.getInstance(context, (ReadCardOptV2) facade.getRawReader());
        } catch (Throwable throwable) {
            this.electrometer = ElectrometerGas.getInstance(context, null);
        }

        // readCardData runs straight away, so every later read method reflects the card present at
        // this moment.
        this.electrometerModel = electrometer.readCardData();
        this.cardProperties = this.electrometerModel.getCardProperties();
    }
}
