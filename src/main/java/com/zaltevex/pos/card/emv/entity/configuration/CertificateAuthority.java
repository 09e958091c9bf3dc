/*
 * Holds one certificate authority's registered identifier and its public keys, and turns them into
 * TLV byte packages, one per key. pack walks the key list and fills a fresh TlvBuilder for each
 * key. It writes the identifier under 0x9F06 and then that key's fields under their own tags, with
 * addTag leaving out blank values. The result is one byte array per key, in list order, or null
 * when there are no keys.
 */
package com.zaltevex.pos.card.emv.entity.configuration;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import commons.util.tlv.core.HexUtils;
import commons.util.tlv.core.model.TlvBuilder;
import commons.util.tlv.core.model.TlvTag;

public class CertificateAuthority extends Configuration {

    public String description;

    public String name;

    public String registeredIdentifier;

    public PublicKeys publicKeys;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public PublicKeys getPublicKeys() {
        return publicKeys;
    }

    public String getRegisteredIdentifier() {
        return registeredIdentifier;
    }

    // Empty values are not added to the TLV package.
    public final void addTag(TlvBuilder builder, int tag, String value) {
        // TextUtils.isEmpty is true for both null and "", so a field that was never set is left
        // out of the package.
        if (!TextUtils.isEmpty(value)) {
            // The string is read as hex text and decoded to raw bytes. The new tag is tied to the
            // builder's tlvValue and appended, so tags appear in the order addTag is called.
            TlvTag tlvTag = new TlvTag(tag, HexUtils.toBytes(value), builder.tlvValue);
            builder.tags.add(tlvTag);
        }
    }

    public List<byte[]> pack() {
        // A missing PublicKeys holder, a null key list and an empty key list all end in null, not
        // in an empty list.
        if (publicKeys != null) {
            List<PublicKey> publicKeyList = this.publicKeys.getPublicKeyList();
            if (publicKeyList != null && !publicKeyList.isEmpty()) {
                List<byte[]> packagesPerPublicKeyList = new ArrayList<>();
                for (PublicKey publicKey : publicKeyList) {
                    // A new builder per key keeps each package to that key's fields plus the
                    // identifier; one shared builder would put every key into a single package.
                    TlvBuilder builder = new TlvBuilder();
                    // The identifier is repeated in every package, so each package names its
                    // authority on its own.
                    addTag(builder, 0x9F06, registeredIdentifier);
                    addTag(builder, 0x9F22, publicKey.getIndex());
                    addTag(builder, 0xDF05, publicKey.getExpirationDate());
                    addTag(builder, 0xDF04, publicKey.getExponent());
                    addTag(builder, 0xDF02, publicKey.getModulus());
                    addTag(builder, 0xDF06, publicKey.getHashAlgorithmIndicator());
                    addTag(builder, 0xDF03, publicKey.getHash());
                    addTag(builder, 0xDF07, publicKey.getPublicKeyAlgorithmIndicator());
                    packagesPerPublicKeyList.add(builder.build());
                }
                return packagesPerPublicKeyList;
            }
        }
        return null;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublicKeys(PublicKeys publicKeys) {
        this.publicKeys = publicKeys;
    }

    public void setRegisteredIdentifier(String registeredIdentifier) {
        this.registeredIdentifier = registeredIdentifier;
    }
}
