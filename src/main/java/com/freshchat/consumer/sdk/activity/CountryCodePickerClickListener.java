/*
 * Opens the country code bottom sheet when its view is tapped, hiding the keyboard from that view
 * first.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

import com.freshchat.consumer.sdk.common.ViewUtils;
import com.freshchat.consumer.sdk.ui.CountryCodeBottomSheetDialogFragment;

class CountryCodePickerClickListener implements View.OnClickListener {
    final ConversationDetailActivity activity;

    CountryCodePickerClickListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The null check stops repeated taps from stacking a second sheet while one is already
        // present. The sheet is shown under the COUNTRY_CODE_BOTTOM_SHEET tag.
        if (activity.findCountryCodeBottomSheet() == null) {
            ViewUtils.hideKeyboard(activity.getContext(), view);
            CountryCodeBottomSheetDialogFragment countrybottomsheetdialogfragment = new CountryCodeBottomSheetDialogFragment();
            countrybottomsheetdialogfragment.show(activity.getSupportFragmentManager(), "COUNTRY_CODE_BOTTOM_SHEET");
        }
    }
}
