/*
 * Sends a slash command picked from a list as a slash-command reply, clearing the typed input text
 * first.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;
import android.widget.AdapterView;

import com.freshchat.consumer.sdk.service.message.BotReply;

class SlashCommandItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationDetailActivity activity;

    SlashCommandItemClickListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.inputView.setText("");
        // The cast requires the list's items to be strings.
        String text = (String) parent.getItemAtPosition(position);
        activity.sendReply(BotReply.Source.SLASH_COMMAND, text);
    }
}
