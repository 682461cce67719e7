/*
 * Builds the Freshsales panel view from an FCFSDetails produced by the parser. inflateDetailsView
 * picks one of four states: nothing, expired account, missing email or full data. For full data it
 * fills the fs_details layout with contact property rows, deal cards and one card per lead,
 * inflating each row or card unattached and then adding it to its container. The contact section
 * and lead cards share bindExpandToggle, which needs group_1, group_2_container and arrow views
 * inside the given root.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.freshsales.FCContact;
import com.freshchat.agent.android.model.freshsales.FCDeal;
import com.freshchat.agent.android.model.freshsales.FCFSDetails;
import com.freshchat.agent.android.model.freshsales.FCLead;
import com.freshchat.agent.android.model.freshsales.FCProperty;

import callbacks.ActionCallback;
import transition.TransitionHelper;

public class FreshSalesViewFactory {

    /**
     * Passing the container gives the row correct layout params, while attachToRoot false leaves
     * adding the row to the caller.
     */
    private static View inflatePropertyRow(LayoutInflater inflater, FCProperty property, LinearLayout propertyContainer) {
        View propertyView = inflater.inflate(R.layout.fs_property, propertyContainer, false);

        ((TextView) propertyView.findViewById(R.id.name)).setText(property.getName());
        ((TextView) propertyView.findViewById(R.id.value)).setText(property.getValue());

        return propertyView;
    }

    /**
     * The arrow's rotation is the only expanded state: 180 means expanded, so a tap collapses, and
     * any other value expands. group_1, which also holds the primary property rows, is the tap
     * target, and the layout change animation is set only when expanding. All lookups go through
     * root, so each card toggles only its own second group.
     */
    private static void bindExpandToggle(View root) {
        View arrow = root.findViewById(R.id.arrow);
        View toggle = root.findViewById(R.id.group_1);
        toggle.setOnClickListener(view -> {
            if (arrow.getRotation() == 180) {
                arrow.setRotation(0);
                root.findViewById(R.id.group_2_container).setVisibility(View.GONE);
                toggle.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.fs_background_btn_expand_summary));
            } else {
                TransitionHelper.animateLayoutChanges((ViewGroup) root);
                arrow.setRotation(180);
                root.findViewById(R.id.group_2_container).setVisibility(View.VISIBLE);
                toggle.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.fs_background_btn_collapse_summary));
            }
        });
    }

    /**
     * A lead card has the same two property groups as the contact, and its button opens the lead's
     * Freshsales link in a custom tab.
     */
    private static View inflateLeadCard(LayoutInflater inflater, ViewGroup leadsLayout, FCLead lead) {
        View leadCard = inflater.inflate(R.layout.fs_lead_card, leadsLayout, false);

        LinearLayout propertiesContainer = leadCard.findViewById(R.id.group_1);
        for (FCProperty property : lead.getPrimaryProperty()) {
            View propertyView = inflatePropertyRow(inflater, property, propertiesContainer);
            propertiesContainer.addView(propertyView);
        }

        propertiesContainer = leadCard.findViewById(R.id.group_2);
        for (FCProperty property : lead.getSecondaryProperty()) {
            View propertyView = inflatePropertyRow(inflater, property, propertiesContainer);
            propertiesContainer.addView(propertyView);
        }

        TextView btnGotoWebsite = leadCard.findViewById(R.id.btn_goto_website);
        btnGotoWebsite.setText(R.string.fs_view_details);
        btnGotoWebsite.setOnClickListener(view -> UiHelper.openCustomTab(view.getContext(), lead.getLink()));

        bindExpandToggle(leadCard);

        return leadCard;
    }

    /**
     * Returns the unattached loading layout, or null when context or parent is null.
     */
    public static View createPlaceholderView(Context context, FrameLayout parent) {
        if (context == null || parent == null) {
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.fs_load_data, parent, false);
    }

    /**
     * Returns null when the feature is off, the response failed or no account is linked, and the
     * caller then gets no view.
     */
    public static View inflateDetailsView(Context context, ViewGroup parent, FCFSDetails details, ActionCallback actionCallback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.fs_details, parent, false);

        if (!details.isFeatureEnabled() ||
                details.isResponseError() ||
                !details.isAccountLinked()) {
            return null;
        }

        TextView header = root.findViewById(R.id.header);
        TextView tvLeadsHeader = root.findViewById(R.id.tv_leads_header);
        TextView info = root.findViewById(R.id.info);

        // For an expired account, only the info message is shown and the header is hidden.
        if (details.isAccountExpired()) {
            ViewUtils.hide(header);
            info.setText(R.string.fs_account_expired_message);
            return root;
        }

        // When the email is missing, the header opens the fallback leads URL instead of calling
        // actionCallback.
        if (details.isEmailEmpty()) {
            header.setText(R.string.fs_interactions_not_available);
            info.setText(R.string.fs_email_empty_message);
            header.setOnClickListener(view -> UiHelper.openCustomTab(view.getContext(), details.getFallbackUrl()));
            return root;
        }

        // In the normal state, a null actionCallback makes the header tap do nothing.
        header.setText(R.string.fs_interactions);
        header.setOnClickListener(view -> {
            if (actionCallback != null) {
                actionCallback.onAction();
            }
        });
        ViewUtils.hide(info);
        String placeholderStr = context.getString(R.string.fs_placeholder);

        FCContact contact = details.getContact();
        // With no contact, this code never shows the detail layout or footer, and only leads can
        // appear.
        if (contact != null) {
            ViewUtils.show(root.findViewById(R.id.detail_layout));
            ViewUtils.show(root.findViewById(R.id.footer));

            TextView tvDealsHeader = root.findViewById(R.id.tv_deal_header);
            // The fs_placeholder text inside the header string is replaced by the count; for
            // example, 3 deals put "3" in its place.
            int dealsCount = CollectionUtils.collectionSize(contact.getDeals());
            String dealsHeaderStr = context.getString(R.string.fs_deal_header);
            dealsHeaderStr = dealsHeaderStr.replace(placeholderStr, String.valueOf(dealsCount));
            tvDealsHeader.setText(dealsHeaderStr);

            LinearLayout propertiesContainer = root.findViewById(R.id.group_1);
            for (FCProperty property : contact.getPrimaryProperty()) {
                View propertyView = inflatePropertyRow(inflater, property, propertiesContainer);
                propertiesContainer.addView(propertyView);
            }

            propertiesContainer = root.findViewById(R.id.group_2);
            for (FCProperty property : contact.getSecondaryProperty()) {
                View propertyView = inflatePropertyRow(inflater, property, propertiesContainer);
                propertiesContainer.addView(propertyView);
            }

            bindExpandToggle(root);

            LinearLayout llDeals = root.findViewById(R.id.ll_root_fs_deals);
            if (dealsCount == 0) {
                ViewUtils.hide(llDeals);
            } else {
                for (FCDeal deal : contact.getDeals()) {
                    View dealView = inflater.inflate(R.layout.fs_deal_card, llDeals, false);
                    ((TextView) dealView.findViewById(R.id.tv_deal_name)).setText(deal.getName());
                    ((TextView) dealView.findViewById(R.id.tv_fs_deals_account_name)).setText(deal.getSalesAccountName());
                    ((TextView) dealView.findViewById(R.id.tv_deal_stage_name)).setText(deal.getStage());
                    ((TextView) dealView.findViewById(R.id.tv_deal_amount)).setText(deal.getAmount());

                    // A deal with no closed date shows the expected close title and date, with "-"
                    // when that date is also blank; otherwise it shows the closed title and date.
                    if (StringUtils.isBlank(deal.getClosedDate())) {
                        ((TextView) dealView.findViewById(R.id.tv_fs_deals_title)).setText(R.string.fs_deal_expected_close_title);
                        String dealDate = deal.getExpectedClosedDate();
                        dealDate = StringUtils.isBlank(dealDate) ? "-" : dealDate;
                        ((TextView) dealView.findViewById(R.id.tv_fs_deals_date)).setText(dealDate);
                    } else {
                        ((TextView) dealView.findViewById(R.id.tv_fs_deals_title)).setText(R.string.fs_deal_closed_title);
                        ((TextView) dealView.findViewById(R.id.tv_fs_deals_date)).setText(deal.getClosedDate());
                    }

                    llDeals.addView(dealView);
                }
                ViewUtils.show(llDeals);
            }

            TextView btnGotoWebsite = root.findViewById(R.id.btn_goto_website);
            btnGotoWebsite.setText(R.string.fs_view_contact_details);
            btnGotoWebsite.setOnClickListener(view -> UiHelper.openCustomTab(view.getContext(), contact.getLink()));
        }

        // Leads do not depend on the contact and appear even when contact is null. The leads
        // header text is set only when there is at least one lead.
        int leadsCount = CollectionUtils.collectionSize(details.getLeads());

        LinearLayout leadsLayout = root.findViewById(R.id.ll_root_fs_leads);
        if (leadsCount == 0) {
            ViewUtils.hide(leadsLayout);
        } else {
            String leadsHeaderStr = context.getString(R.string.fs_lead_header);
            leadsHeaderStr = leadsHeaderStr.replace(placeholderStr, String.valueOf(leadsCount));
            tvLeadsHeader.setText(leadsHeaderStr);

            if (details.getLeads() != null) {
                for (FCLead lead : details.getLeads()) {
                    View leadCard = inflateLeadCard(inflater, leadsLayout, lead);
                    leadsLayout.addView(leadCard);
                }
            }

            ViewUtils.show(leadsLayout);
        }

        return root;
    }
}
