/*
 * Builds the driver's EmvTransParam from an app-level EmvTransactionRequest. It copies the
 * transaction type and amounts and formats the request time into date and time strings. A null
 * request yields null.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.mapper;

import android.text.TextUtils;

import com.zaltevex.pos.card.emv.entity.EmvTransactionRequest;
import com.zaltevex.pos.driver.pax.a930.card.emv.param.EmvTransParam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EmvTransactionMapper {

    public EmvTransParam map(EmvTransactionRequest emvTransactionRequest) {
        if (emvTransactionRequest == null) {
            return null;
        }
        EmvTransParam emvTransParam = new EmvTransParam();

        emvTransParam.setTransType(emvTransactionRequest.getB9C());
        emvTransParam.setAmount(emvTransactionRequest.getAmount());
        // A null or empty cash-back amount becomes twelve zeros, so the other-amount field is
        // always set.
        emvTransParam.setAmountOther(TextUtils.isEmpty(emvTransactionRequest.getCashBackAmount()) ? "000000000000" : emvTransactionRequest.getCashBackAmount());

        // When absent, the trace number, date and time keep EmvTransParam's own initial values. A
        // time of zero or less counts as absent.
        if (!TextUtils.isEmpty(emvTransactionRequest.getTraceNumber())) {
            emvTransParam.setTransTraceNo(emvTransactionRequest.getTraceNumber());
        }

        if (emvTransactionRequest.getTimeInMillis() > 0) {
            Date date = new Date(emvTransactionRequest.getTimeInMillis());
            // Formats with the device's default time zone. For example, 14:05:09 local time gives
            // HHmmss "140509".
            emvTransParam.setTransDate(new SimpleDateFormat("yyMMdd", Locale.ENGLISH).format(date));
            emvTransParam.setTransTime(new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(date));
        }

        return emvTransParam;
    }
}
