/*
 * Translates the kernel's TransResultEnum outcome into the app-level EmvStatus. A null outcome, or
 * any outcome not listed, maps to UNKNOWN_ERROR.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.mapper;

import com.zaltevex.pos.card.emv.EmvStatus;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.enums.TransResultEnum;

public class EmvStatusMapper {


    public EmvStatus map(TransResultEnum emvOutcome) {
        if (emvOutcome == null) {
            return EmvStatus.UNKNOWN_ERROR;
        }

        // mapped by the declaration order of TransResultEnum
        switch (emvOutcome.ordinal()) {
            case 0:
                return EmvStatus.TRANSACTION_OFFLINE_ACCEPTED;
            case 1:
                return EmvStatus.TRANSACTION_OFFLINE_DECLINED;
            case 4:
                return EmvStatus.TRANSACTION_ACCEPTED;
            case 3:
                return EmvStatus.ISSUING_SCRIPT_FAILURE;
            case 5:
                return EmvStatus.TRANSACTION_DECLINED;
            case 8:
                return EmvStatus.REFER_CONSUMER_DEVICE;
            // Ordinals 7 and 9 share one result.
            case 7:
            case 9:
                return EmvStatus.OTHER_INTERFACE_RECOMMENDED;
            case 6:
                return EmvStatus.FALLBACK;
            default:
                return EmvStatus.UNKNOWN_ERROR;
        }

    }
}
