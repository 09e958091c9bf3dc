/*
 * Plain name and value string pair, kept in the property list of Configuration and its subclasses.
 */
package com.zaltevex.pos.card.emv.entity.configuration;

public class Property {

    public String name;

    public String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
