/*
 * What the PayWave contactless kernel is given: its applications and its program IDs.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.entity.clss;

import java.util.ArrayList;

/**
 * Both lists are stored as given, not copied, and stay null until their setter runs; only the AID
 * list has a getter, so the program ID list is read through its public field.
 */
public class PayWaveParam {
    public ArrayList<PayWaveAid> payWaveAidArrayList;
    public ArrayList<byte[]> waveProgramIdArrayList;

    public ArrayList<PayWaveAid> getPayWaveAidArrayList() {
        return payWaveAidArrayList;
    }

    public void setPayWaveAidArrayList(ArrayList<PayWaveAid> payWaveAidArrayList) {
        this.payWaveAidArrayList = payWaveAidArrayList;
    }

    public void setWaveProgramIdArrayList(ArrayList<byte[]> waveProgramIdArrayList) {
        this.waveProgramIdArrayList = waveProgramIdArrayList;
    }
}
