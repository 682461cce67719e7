/*
 * A lead that also carries deals; the id and both property lists are passed straight to FCLead's
 * constructor.
 */
package com.freshchat.agent.android.model.freshsales;

import java.util.ArrayList;
import java.util.List;

public class FCContact extends FCLead {

    /**
     * deals starts as an empty list, and setDeals replaces it by reference without copying.
     */
    private List<FCDeal> deals = new ArrayList<>();

    public FCContact(
            final long id,
            final List<FCProperty> primaryProperty,
            final List<FCProperty> secondaryProperty
    ) {
        super(id, primaryProperty, secondaryProperty);
    }

    public List<FCDeal> getDeals() {
        return deals;
    }

    public void setDeals(final List<FCDeal> deals) {
        this.deals = deals;
    }
}
