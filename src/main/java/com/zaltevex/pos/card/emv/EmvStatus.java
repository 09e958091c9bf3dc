/*
 * Final status of an EMV transaction, delivered through OnEmvProcessCallback.onTransactionFinished.
 */
package com.zaltevex.pos.card.emv;

public enum EmvStatus {
    TRANSACTION_ACCEPTED,
    TRANSACTION_DECLINED,
    TRANSACTION_OFFLINE_ACCEPTED,
    TRANSACTION_OFFLINE_DECLINED,
    ISSUING_SCRIPT_FAILURE,
    REFER_CONSUMER_DEVICE,
    OTHER_INTERFACE_RECOMMENDED,
    FALLBACK,
    UNKNOWN_ERROR
}
