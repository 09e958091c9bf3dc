/*
 * Cardholder verification a kernel run ended with: none needed, PIN checked by the card or to be
 * checked online, signature, referral to the consumer's device, or verification failed.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.process.enums;

public enum CvmResultEnum {
    NO_CVM,
    OFFLINE_PIN,
    ONLINE_PIN,
    SIGNATURE,
    REFER,
    FAILED
}
