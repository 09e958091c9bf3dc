/*
 * Turns a terminal's configuration tag list into a single TLV byte array, with one tag per entry
 * in list order. The id and description are only stored and are not packed.
 */
package com.zaltevex.pos.card.emv.entity.configuration;

import commons.util.tlv.core.HexUtils;
import commons.util.tlv.core.model.TlvBuilder;
import commons.util.tlv.core.model.TlvTag;

public class Terminal {

    public Configuration configuration;

    public String description;

    public String id;

    public Configuration getConfiguration() {
        return configuration;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public byte[] pack() {
        // A null configuration, a null tag list and an empty tag list all yield null.
        if (configuration != null && configuration.getTagList() != null && !configuration.getTagList().isEmpty()) {
            TlvBuilder builder = new TlvBuilder();
            for (Tag tag : configuration.getTagList()) {
                // The key is hex text, so "9F1A" becomes 0x9F1A, which is 40730. A key that is not
                // hex makes parseInt throw NumberFormatException.
                int tagNumber = Integer.parseInt(tag.getKey(), 16);
                // Unlike CertificateAuthority.addTag, there is no empty-value check here, so every
                // entry in the list is appended.
                String value = tag.getValue();
                TlvTag tlvTag = new TlvTag(tagNumber, HexUtils.toBytes(value), builder.tlvValue);
                builder.tags.add(tlvTag);
            }
            return builder.build();
        }
        return null;
    }
}
