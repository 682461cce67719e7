/*
 * Models a selectable option in a multi-select template whose identity is its display-order
 * section value, with a separate selection flag.
 */
package com.freshchat.consumer.sdk.beans.fragment;

import com.freshchat.consumer.sdk.util.StringUtils;
import com.freshchat.consumer.sdk.util.TemplateFragmentUtil;

public class MultiSelectCheckedButtonFragment extends TemplateFragment {
    /**
     * Selection flag, false until setSelected runs.
     */
    private boolean isSelected;

    public MultiSelectCheckedButtonFragment() {
        super(TemplateType.MULTI_SELECT_CHECKED_BUTTON.asString());
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof MultiSelectCheckedButtonFragment) {
            // Equality ignores isSelected, so an option matches its toggled copy.
            return StringUtils.areEqual(TemplateFragmentUtil.getSectionValue(this, SectionKey.DISPLAY_ORDER), TemplateFragmentUtil.getSectionValue((MultiSelectCheckedButtonFragment) obj, SectionKey.DISPLAY_ORDER));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same value that equals compares, and a missing display order hashes to zero.
        final String orderId = TemplateFragmentUtil.getSectionValue(this, SectionKey.DISPLAY_ORDER);
        if (orderId != null) {
            return orderId.hashCode();
        }
        return 0;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(final boolean selected) {
        isSelected = selected;
    }
}
