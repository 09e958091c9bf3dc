/*
 * Converts the driver's candidate application entries into the app-level CandidateApplication
 * type, either one at a time or as a list. The list form passes each element to the single-item
 * form and keeps the input order.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.mapper;

import com.zaltevex.pos.card.emv.entity.CandidateApplication;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.contact.CandidateAID;

import java.util.ArrayList;
import java.util.List;

public class CandidateApplicationMapper {
    /**
     * Throws IllegalArgumentException on null. getAppName is copied into the preferred-language
     * field, and icti is always 0x01 whatever the input.
     */
    public CandidateApplication map(CandidateAID emvCandidateAppInfo) {
        if (emvCandidateAppInfo == null) {
            throw new IllegalArgumentException("Candidate app info entity must not be null");
        }

        CandidateApplication candidateApplication = new CandidateApplication();
        candidateApplication.setAid(emvCandidateAppInfo.getAid());
        candidateApplication.setLabel(emvCandidateAppInfo.getAppLabel());
        candidateApplication.setIcti((byte) 0x01);
        candidateApplication.setPreferredLanguage(emvCandidateAppInfo.getAppName());
        candidateApplication.setPreferredName(emvCandidateAppInfo.getAppPreName());
        candidateApplication.setPriority(emvCandidateAppInfo.getPriority());

        return candidateApplication;
    }

    /**
     * Throws on a null or empty list. A null element inside the list makes the single-item map
     * throw IllegalArgumentException, which aborts the whole conversion.
     */
    public List<CandidateApplication> map(List<CandidateAID> candidateAIDs) {
        if (candidateAIDs == null || candidateAIDs.isEmpty()) {
            throw new IllegalArgumentException("Candidate app info entity list must not be null or empty");
        }

        List<CandidateApplication> candidateApplications = new ArrayList<CandidateApplication>(candidateAIDs.size());

        for (CandidateAID candidateAID : candidateAIDs) {
            candidateApplications.add(map(candidateAID));
        }

        return candidateApplications;
    }
}
