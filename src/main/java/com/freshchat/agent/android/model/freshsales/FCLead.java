/*
 * A Freshsales record with a numeric id, two lists of name and value properties and an optional
 * link; FCContact extends it.
 */
package com.freshchat.agent.android.model.freshsales;

import java.util.List;

public class FCLead {

    private long id;
    private String link;
    private List<FCProperty> primaryProperty;
    private List<FCProperty> secondaryProperty;

    /**
     * The lists are stored as given rather than copied, so later changes to them show up here;
     * link stays null until setLink is called.
     */
    public FCLead(
            final long id,
            final List<FCProperty> primaryProperty,
            final List<FCProperty> secondaryProperty
    ) {
        this.id = id;
        this.primaryProperty = primaryProperty;
        this.secondaryProperty = secondaryProperty;
    }

    public String getLink() {
        return link;
    }

    public List<FCProperty> getPrimaryProperty() {
        return primaryProperty;
    }

    public List<FCProperty> getSecondaryProperty() {
        return secondaryProperty;
    }

    public void setLink(final String link) {
        this.link = link;
    }
}
