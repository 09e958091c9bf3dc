/*
 * Outcome of a kernel run. EmvStatusMapper reads it by ordinal, so the order is fixed: offline
 * approved, offline denied, go online, issuer script failed, online approved, online denied,
 * fallback, try another interface, see phone, try again.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.process.enums;

public enum TransResultEnum {
    RESULT_OFFLINE_APPROVED,
    RESULT_OFFLINE_DENIED,
    RESULT_ONLINE,
    RESULT_ISSUER_SCRIPT_FAILED,
    RESULT_ONLINE_APPROVED,
    RESULT_ONLINE_DENIED,
    RESULT_FALLBACK,
    RESULT_CLSS_TRY_ANOTHER_INTERFACE,
    RESULT_CLSS_SEE_PHONE,
    RESULT_TRY_AGAIN
}
