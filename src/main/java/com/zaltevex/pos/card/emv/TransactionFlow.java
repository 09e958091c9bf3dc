/*
 * The EMV flow a transaction request asks for. The request only carries it; no handler reads it yet,
 * so no flow is named here.
 */
package com.zaltevex.pos.card.emv;

public enum TransactionFlow {
}
