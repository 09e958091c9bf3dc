/*
 * Everything a kernel run is prepared with: the transaction data, the terminal config and CA keys,
 * and the applications of the kernel it is for (contact AIDs, or the PayPass AIDs and PayWave
 * parameters). Made through Builder; what a builder is not given stays null.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.param;

import com.zaltevex.pos.driver.pax.a930.card.emv.entity.clss.PayPassAid;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.clss.PayWaveParam;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.common.CapkParam;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.common.Config;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.contact.EmvAid;

import java.util.ArrayList;

/**
 * The transaction data, config and CA keys are fixed when the builder is made and cannot be
 * replaced afterwards, while the three kernel application fields stay public and mutable. Builder
 * holds one instance from its constructor on and fills it in place.
 */
public class EmvProcessParam {
    public final EmvTransParam emvTransParam;
    public final Config termConfig;
    public final CapkParam capkParam;
    /**
     * Not final, unlike the three fields above, so these are set after construction, by the
     * builder or directly.
     */
    public ArrayList<EmvAid> emvAidList;
    public ArrayList<PayPassAid> payPassAidList;
    public PayWaveParam payWaveParam;

    /**
     * Private, so an instance is made only through Builder.
     */
    private EmvProcessParam(EmvTransParam emvTransParam, Config termConfig, CapkParam capkParam) {
        this.emvTransParam = emvTransParam;
        this.termConfig = termConfig;
        this.capkParam = capkParam;
    }

    public EmvTransParam getEmvTransParam() {
        return emvTransParam;
    }

    public Config getTermConfig() {
        return termConfig;
    }

    public CapkParam getCapkParam() {
        return capkParam;
    }

    public ArrayList<EmvAid> getEmvAidList() {
        return emvAidList;
    }

    public ArrayList<PayPassAid> getPayPassAidList() {
        return payPassAidList;
    }

    public PayWaveParam getPayWaveParam() {
        return payWaveParam;
    }

    public static class Builder {
        private final EmvProcessParam param;

        /**
         * The arguments are stored without a null check, so a null here reaches whoever reads the
         * matching getter.
         */
        public Builder(EmvTransParam emvTransParam, Config termConfig, CapkParam capkParam) {
            param = new EmvProcessParam(emvTransParam, termConfig, capkParam);
        }

        public Builder setEmvAidList(ArrayList<EmvAid> emvAidList) {
            param.emvAidList = emvAidList;
            return this;
        }

        public Builder setPayPassAidList(ArrayList<PayPassAid> payPassAidList) {
            param.payPassAidList = payPassAidList;
            return this;
        }

        public Builder setPayWaveParam(PayWaveParam payWaveParam) {
            param.payWaveParam = payWaveParam;
            return this;
        }

        /**
         * Returns the builder's one instance rather than a new one: two create calls give the same
         * object, and a setter called after create still changes what was already returned.
         */
        public EmvProcessParam create() {
            return param;
        }
    }
}
