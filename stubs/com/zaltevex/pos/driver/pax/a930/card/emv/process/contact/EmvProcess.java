/*
 * Stand-in for the contact EMV kernel driver, whose real work is the terminal's native EMV kernel.
 * It holds the EmvProcessParam of preTransProcess. startTransProcess offers the loaded contact
 * AIDs to the listener for selection (an index outside the list stops the run with NO_APP), asks
 * for the PIN (online when the chosen AID has online PIN on, else offline; a bypass is taken when
 * the AID allows it, any other answer stops the run with that code) and decides by the amount:
 * above the AID's floor limit, or after a bypassed PIN, the card asks to go online (ARQC), else it
 * approves offline (TC). completeTransProcess approves when the host approved with "00" and
 * declines otherwise; an approval whose issuer scripts are not 71/72 templates holding 86
 * commands ends as script failed. The run's data is kept as TLVs in the kernel's store
 * (EMVCallback), which getTlv reads.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.process.contact;

import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.emv.api.EMVCallback;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.contact.EmvAid;
import com.zaltevex.pos.driver.pax.a930.card.emv.param.EmvProcessParam;
import com.zaltevex.pos.driver.pax.a930.card.emv.param.EmvTransParam;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.KernelProcess;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.entity.EOnlineResult;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.entity.IssuerRspData;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.entity.TransResult;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.enums.CvmResultEnum;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.enums.TransResultEnum;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import commons.util.tlv.core.exception.TlvException;
import commons.util.tlv.core.model.TlvBuilder;
import commons.util.tlv.core.model.TlvTag;

public class EmvProcess extends KernelProcess {

    public static final int NO_APP = -6;
    public static final int PIN_BYPASSED = -14;

    private static EmvProcess instance;

    private EmvProcessParam param;
    private IEmvTransProcessListener listener;
    private CvmResultEnum cvmResult;

    public static synchronized EmvProcess getInstance() {
        if (instance == null) {
            instance = new EmvProcess();
        }
        return instance;
    }

    public int preTransProcess(EmvProcessParam param) {
        this.param = param;
        EMVCallback.EMVInitTLVData();
        return 0;
    }

    public void registerEmvProcessListener(IEmvTransProcessListener listener) {
        this.listener = listener;
    }

    public TransResult startTransProcess() {
        cvmResult = null;
        List<EmvAid> aids = param.getEmvAidList();
        List<CandidateAID> candidates = new ArrayList<>();
        for (EmvAid aid : aids) {
            CandidateAID candidate = new CandidateAID();
            candidate.aid = aid.getAid();
            candidate.appLabel = hex(aid.getAid()).getBytes(StandardCharsets.US_ASCII);
            candidate.appName = candidate.appLabel;
            candidate.appPreName = candidate.appLabel;
            candidate.priority = (byte) (candidates.size() + 1);
            candidates.add(candidate);
        }
        int index = listener.onWaitAppSelect(false, candidates);
        if (index < 0 || index >= aids.size()) {
            return log(new TransResult(NO_APP, null, null));
        }
        EmvAid aid = aids.get(index);
        EmvTransParam trans = param.getEmvTransParam();
        putTransactionData(aid.getAid(), trans, param.getTermConfig());
        put(0x9F09, aid.getVersion());

        byte[] tvr = new byte[5];
        boolean onlinePin = aid.getOnlinePin() != 0;
        int pin = listener.onCardHolderPwd(onlinePin, false, 0, null);
        if (pin == 0) {
            cvmResult = onlinePin ? CvmResultEnum.ONLINE_PIN : CvmResultEnum.OFFLINE_PIN;
            put(0x9F34, new byte[]{(byte) (onlinePin ? 0x02 : 0x01), 0x00, (byte) (onlinePin ? 0x00 : 0x02)});
        } else if (pin == PIN_BYPASSED && aid.getBypassPINEntry() != 0) {
            cvmResult = CvmResultEnum.FAILED;
            tvr[2] |= 0x08;
            put(0x9F34, new byte[]{0x3F, 0x00, 0x01});
        } else {
            return log(new TransResult(pin, null, null));
        }

        if (Long.parseLong(trans.getAmount()) > aid.getFloorLimit()) {
            tvr[3] |= (byte) 0x80;
        }
        boolean online = tvr[2] != 0 || tvr[3] != 0;
        put(0x95, tvr);
        putCryptogram(online ? 0x80 : 0x40);
        return log(new TransResult(0, online ? TransResultEnum.RESULT_ONLINE : TransResultEnum.RESULT_OFFLINE_APPROVED, cvmResult));
    }

    public TransResult completeTransProcess(IssuerRspData issuerRspData) {
        EOnlineResult onlineResult = EOnlineResult.values()[issuerRspData.getOnlineResult()];
        byte[] respCode = issuerRspData.getRespCode();
        put(0x8A, respCode);
        put(0x89, issuerRspData.getAuthCode());
        put(0x91, issuerRspData.getAuthData());
        boolean approved = onlineResult == EOnlineResult.APPROVE && respCode != null
                && "00".equals(new String(respCode, StandardCharsets.US_ASCII));
        putCryptogram(approved ? 0x40 : 0x00);
        TransResultEnum result = !approved ? TransResultEnum.RESULT_ONLINE_DENIED
                : scriptsFail(issuerRspData.getScript()) ? TransResultEnum.RESULT_ISSUER_SCRIPT_FAILED
                : TransResultEnum.RESULT_ONLINE_APPROVED;
        return log(new TransResult(0, result, cvmResult));
    }

    public int getTlv(int tag, ByteArray byteArray) {
        return EMVCallback.EMVGetTLVData((short) tag, byteArray);
    }

    private static boolean scriptsFail(byte[] script) {
        if (script == null) {
            return false;
        }
        try {
            TlvBuilder templates = new TlvBuilder();
            templates.parse(script);
            for (TlvTag template : templates.tags) {
                TlvBuilder commands = new TlvBuilder();
                commands.parse(template.value);
                if ((template.tag != 0x71 && template.tag != 0x72) || commands.getTag(0x86) == null) {
                    return true;
                }
            }
            return templates.tags.isEmpty();
        } catch (TlvException e) {
            return true;
        }
    }

    @Override
    protected void put(int tag, byte[] value) {
        if (value != null && value.length > 0) {
            EMVCallback.EMVSetTLVData((short) tag, value, value.length);
        }
    }

    @Override
    protected byte[] get(int tag) {
        ByteArray out = new ByteArray();
        return getTlv(tag, out) == 0 ? out.data : null;
    }
}
