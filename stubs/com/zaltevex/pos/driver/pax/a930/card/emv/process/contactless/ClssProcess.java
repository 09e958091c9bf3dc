/*
 * Stand-in for the contactless EMV kernel driver (PayPass and PayWave kernels), whose real work
 * is the terminal's native kernels. It holds the EmvProcessParam of preTransProcess; the card
 * presented is taken to carry the first loaded PayPass AID, else the first PayWave AID.
 * startTransProcess decides by the amount against that AID's limits: no AID or above the
 * transaction limit is "try another interface" (code -23); above the CVM limit needs an online PIN
 * and goes online; above the floor limit goes online; else it approves offline. After the card
 * is read it tells the status listener (card read) and the contactless listener (remove card).
 * The run's data is kept as TLVs, which getTlv reads.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.process.contactless;

import com.pax.jemv.clcommon.ByteArray;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.clss.PayPassAid;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.clss.PayWaveAid;
import com.zaltevex.pos.driver.pax.a930.card.emv.param.EmvProcessParam;
import com.zaltevex.pos.driver.pax.a930.card.emv.param.EmvTransParam;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.IStatusListener;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.KernelProcess;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.entity.TransResult;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.enums.CvmResultEnum;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.enums.TransResultEnum;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClssProcess extends KernelProcess {

    public static final int TRY_OTHER_INTERFACE = -23;

    private static ClssProcess instance;

    private final Map<Integer, byte[]> tlv = new ConcurrentHashMap<>();
    private EmvProcessParam param;
    private IClssStatusListener clssStatusListener;
    private IStatusListener statusListener;

    public static synchronized ClssProcess getInstance() {
        if (instance == null) {
            instance = new ClssProcess();
        }
        return instance;
    }

    public int preTransProcess(EmvProcessParam param) {
        this.param = param;
        tlv.clear();
        return 0;
    }

    public void registerClssStatusListener(IClssStatusListener listener) {
        this.clssStatusListener = listener;
    }

    public void registerStatusListener(IStatusListener listener) {
        this.statusListener = listener;
    }

    public TransResult startTransProcess() {
        byte[] aid = null;
        long transLimit = 0, cvmLimit = 0, floorLimit = 0;
        List<PayPassAid> payPass = param.getPayPassAidList();
        List<PayWaveAid> payWave = param.getPayWaveParam() != null ? param.getPayWaveParam().getPayWaveAidArrayList() : null;
        if (payPass != null && !payPass.isEmpty()) {
            PayPassAid first = payPass.get(0);
            aid = first.getAid();
            transLimit = first.getTransLimit();
            cvmLimit = first.getCvmLimit();
            floorLimit = first.getFloorLimit();
        } else if (payWave != null && !payWave.isEmpty()) {
            PayWaveAid first = payWave.get(0);
            aid = first.getAid();
            transLimit = first.getTransLimit();
            cvmLimit = first.getCvmLimit();
            floorLimit = first.getFloorLimit();
        }
        EmvTransParam trans = param.getEmvTransParam();
        long amount = Long.parseLong(trans.getAmount());
        if (aid == null || amount > transLimit) {
            return log(new TransResult(TRY_OTHER_INTERFACE, TransResultEnum.RESULT_CLSS_TRY_ANOTHER_INTERFACE, null));
        }
        putTransactionData(aid, trans, param.getTermConfig());
        statusListener.onReadCardOk();
        clssStatusListener.onRemoveCard();

        CvmResultEnum cvm = amount > cvmLimit ? CvmResultEnum.ONLINE_PIN : CvmResultEnum.NO_CVM;
        put(0x9F34, new byte[]{(byte) (cvm == CvmResultEnum.ONLINE_PIN ? 0x02 : 0x1F), 0x00, 0x00});
        boolean online = cvm == CvmResultEnum.ONLINE_PIN || amount > floorLimit;
        putCryptogram(online ? 0x80 : 0x40);
        return log(new TransResult(0, online ? TransResultEnum.RESULT_ONLINE : TransResultEnum.RESULT_OFFLINE_APPROVED, cvm));
    }

    public int getTlv(int tag, ByteArray byteArray) {
        byte[] value = tlv.get(tag);
        if (value == null) {
            return -1;
        }
        byteArray.data = value.clone();
        byteArray.length = value.length;
        return 0;
    }

    @Override
    protected void put(int tag, byte[] value) {
        if (value != null && value.length > 0) {
            tlv.put(tag, value);
        }
    }

    @Override
    protected byte[] get(int tag) {
        return tlv.get(tag);
    }
}
