package listeners;

import com.freshchat.agent.android.freshdesk.model.Choice;

/**
 * Told which choice was picked in a choice sheet.
 */
public interface ChoiceSelectionListener {
    void onChoiceSelected(Choice choice);
}
