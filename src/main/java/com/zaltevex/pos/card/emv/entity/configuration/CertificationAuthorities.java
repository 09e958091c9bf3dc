/*
 * Gathers certificate authorities and flattens their per-key TLV packages into one list, ordered
 * by authority and then by key within each authority.
 */
package com.zaltevex.pos.card.emv.entity.configuration;

import java.util.ArrayList;
import java.util.List;

public class CertificationAuthorities {

    public List<CertificateAuthority> authorities;

    public List<CertificateAuthority> getCertificateAuthorities() {
        return authorities;
    }

    public List<byte[]> pack() {
        // pack reads authorities directly, so setCertificateAuthorities must have been called
        // first.
        List<byte[]> packagesPerCaList = new ArrayList<>();
        for (CertificateAuthority ca : authorities) {
            packagesPerCaList.addAll(ca.pack());

        }
        return packagesPerCaList;
    }

    public void setCertificateAuthorities(List<CertificateAuthority> authorities) {
        this.authorities = authorities;
    }
}
