/*
 * The host's answer as the contact kernel takes it. IssuerRspData carries it as its ordinal, so the
 * order of the constants is the kernel's code.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.process.entity;

public enum EOnlineResult {
    APPROVE,
    REFER,
    DENIAL,
    FAILED
}
