/*
 * Handles a pick in the bot menu popup: closes the input panels, dismisses the popup and sends the
 * chosen entry as a menu-sourced reply.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.freshchat.consumer.sdk.service.message.BotReply;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationDetailActivity activity;

    MenuItemClickListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long defaultFive) {
        activity.closeInputPanels();

        ((ListPopupWindow) activity.menuPopup).dismiss();
        // The tapped position indexes menuItems directly, so the popup's rows must be in the same
        // order as that list.
        activity.sendReply(BotReply.Source.MENU, activity.menuItems.get(position));
    }
}
