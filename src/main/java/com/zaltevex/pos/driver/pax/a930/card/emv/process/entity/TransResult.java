/*
 * What a kernel run ends with: its result code (0 when the kernel finished, a negative code when
 * it stopped), the transaction outcome and the cardholder verification that was done. Outcome and
 * verification are null when the kernel stopped before deciding them.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.process.entity;

import com.zaltevex.pos.driver.pax.a930.card.emv.process.enums.CvmResultEnum;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.enums.TransResultEnum;

public class TransResult {
    public final int resultCode;
    public final TransResultEnum transResult;
    public final CvmResultEnum cvmResult;

    public TransResult(int resultCode, TransResultEnum transResult, CvmResultEnum cvmResult) {
        this.resultCode = resultCode;
        this.transResult = transResult;
        this.cvmResult = cvmResult;
    }

    public int getResultCode() {
        return resultCode;
    }

    public TransResultEnum getTransResult() {
        return transResult;
    }

    public CvmResultEnum getCvmResult() {
        return cvmResult;
    }
}
