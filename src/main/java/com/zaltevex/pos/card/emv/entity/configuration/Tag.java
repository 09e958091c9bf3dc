/*
 * One entry of a configuration's tag list: the tag and its value, both as hex text ("9F1A",
 * "0818"). Terminal.pack encodes the list as TLV.
 */
package com.zaltevex.pos.card.emv.entity.configuration;

public class Tag {

    public String key;

    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
