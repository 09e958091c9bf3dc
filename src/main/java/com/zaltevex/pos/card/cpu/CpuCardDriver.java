/*
 * Declares the processor (CPU/IC) card operations: power on with the answer to reset, exchange
 * command APDUs either as entities or as raw bytes, power off. Status 0 means success.
 */
package com.zaltevex.pos.card.cpu;

import com.zaltevex.pos.card.cpu.entity.ApduRequest;
import com.zaltevex.pos.card.cpu.entity.ApduResponse;

public interface CpuCardDriver {

    int powerOn(byte[] atr);

    int powerOff();

    ApduResponse transmitApdu(ApduRequest request);

    byte[] transmitApdu(byte[] request);
}
