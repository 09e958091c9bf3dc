/*
 * Base holder for a list of tag entries and a list of named properties. The authority and key
 * classes extend it, and Terminal holds one and encodes its tag list in pack; the property list is
 * only stored and returned here.
 */
package com.zaltevex.pos.card.emv.entity.configuration;

import java.util.List;

public class Configuration {

    public List<Tag> tagList;

    public List<Property> propertyList;

    public List<Property> getPropertyList() {
        return propertyList;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public void setPropertyList(List<Property> propertyList) {
        this.propertyList = propertyList;
    }

    public void setTagList(List<Tag> tagList) {
        this.tagList = tagList;
    }
}
