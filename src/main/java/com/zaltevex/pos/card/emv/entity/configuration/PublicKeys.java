/*
 * Wraps one authority's list of PublicKey entries. A null or empty list makes
 * CertificateAuthority.pack return null instead of packages.
 */
package com.zaltevex.pos.card.emv.entity.configuration;

import java.util.List;

public class PublicKeys extends Configuration {

    public List<PublicKey> publicKeyList;

    public List<PublicKey> getPublicKeyList() {
        return publicKeyList;
    }

    public void setPublicKeyList(List<PublicKey> publicKeyList) {
        this.publicKeyList = publicKeyList;
    }
}
