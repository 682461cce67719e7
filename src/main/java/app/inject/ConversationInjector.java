/*
 * Declares the two injection entry points that ConversationComponentImpl implements, one for the
 * list activity and one for the detail activity.
 */
package app.inject;

import com.freshchat.agent.android.activity.ConversationDetailActivity;
import com.freshchat.agent.android.activity.ConversationListActivity;

public interface ConversationInjector {

  void injectList(ConversationListActivity target);

  void injectDetail(ConversationDetailActivity target);
}
