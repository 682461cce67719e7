/*
 * Backs an expandable list of canned responses, where each group is a CannedResponseCategory and
 * its children are that category's responses. setGroups swaps the whole list and redraws. The
 * getters turn out-of-range positions and null groups into null or zero, so the row builders clear
 * recycled views instead of failing. Tapping a child's add button sends the response id to the
 * hosting context, but only when that context implements CannedResponseListener.
 */
package app.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.CannedResponse;
import com.freshchat.agent.android.model.CannedResponseCategory;
import com.freshchat.agent.android.model.message.fragment.MessageFragment;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.helper.MessageHelper;
import com.freshchat.agent.android.util.helper.MessagePreviewHelper;

import callbacks.CannedResponseListener;

import java.util.List;

public class CannedResponseExpandableAdapter extends BaseExpandableListAdapter {

  private List<CannedResponseCategory> groups;
  private final Context context;
  private final LayoutInflater inflater;
  private CannedResponseListener listener;

  public CannedResponseExpandableAdapter(Context context) {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    // The listener comes from the context alone; if the context does not implement
    // CannedResponseListener, the add buttons do nothing.
    if (context instanceof CannedResponseListener) {
      this.listener = (CannedResponseListener) context;
    }
  }

  @Override
  public CannedResponse getChild(int groupPosition, int childPosition) {
    // Returns null for a group past the end, and also for a child past the end of its category or
    // in a null category.
    if (groupPosition >= CollectionUtils.collectionSize(groups) || groups == null) {
      return null;
    }

    CannedResponseCategory group = groups.get(groupPosition);
    if (group != null && childPosition < CollectionUtils.collectionSize(group.getCannedResponses())) {
      return group.getCannedResponses()
                  .get(childPosition);
    } else {
      return null;
    }
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Child and group ids are all 0, and hasStableIds returns false, so the list does not rely on
    // them.
    return 0;
  }

  @Override
  public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // The view is inflated with no parent, so the layout parameters on the root of the XML are
      // not applied.
      convertView = inflater.inflate(R.layout.freshchat_canned_response_child_item, null);
    }

    TextView shortcodeText = convertView.findViewById(R.id.shortcode_text);
    TextView responseText = convertView.findViewById(R.id.response_text);
    TextView addButton = convertView.findViewById(R.id.add_button);
    final CannedResponse response = getChild(groupPosition, childPosition);
    if (response != null) {
      // The click handler is set on every bind because convertView may still carry the handler of
      // another child.
      addButton.setOnClickListener(v -> handleChildClick(response, v));
      // A blank shortcode hides its label; any other shortcode is shown with a leading slash, so
      // shortcode thanks displays as /thanks.
      if (StringUtils.isBlank(response.getShortCode())) {
        ViewUtils.hide(shortcodeText);
      } else {
        ViewUtils.show(shortcodeText);
        shortcodeText.setText("/" + response.getShortCode());
      }
      List<MessageFragment> messageFragments = response.getMessage().getMessageFragments();
      // The preview text is built from the response's message fragments and message type, then
      // turned into styled text for display.
      String previewText = MessagePreviewHelper.getPreviewText(context, messageFragments,
              response.getMessage().getMessageType(), null);
      responseText.setText(MessageHelper.toSpannedText(previewText, true));
    } else {
      // A missing response clears both texts and the add handler, so a recycled view shows nothing
      // stale.
      shortcodeText.setText("");
      responseText.setText("");
      addButton.setOnClickListener(null);
    }

    return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Null-safe count: a group past the end or a null group gives 0 children.
    if (groupPosition >= CollectionUtils.collectionSize(groups)
            || groups == null
            || groups.get(groupPosition) == null) {
      return 0;
    }

    return CollectionUtils.collectionSize(groups.get(groupPosition)
                                                .getCannedResponses());
  }

  @Override
  public CannedResponseCategory getGroup(int groupPosition) {
    if (groupPosition >= CollectionUtils.collectionSize(groups) || groups == null) {
      return null;
    }

    return groups.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return CollectionUtils.collectionSize(groups);
  }

  @Override
  public long getGroupId(int groupPosition) {
    return 0;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.freshchat_canned_response_group_item, null);
    }

    TextView groupText = convertView.findViewById(R.id.group_text);
    View arrow = convertView.findViewById(R.id.group_arrow);

    CannedResponseCategory group = getGroup(groupPosition);
    if (group != null) {
      groupText.setText(group.getCategoryName());
      // Empty categories hide the arrow. Otherwise the arrow sits at 0 degrees when collapsed and
      // is turned 180 degrees when expanded.
      if (CollectionUtils.isEmptyCollection(group.getCannedResponses())) {
        ViewUtils.hide(arrow);
      } else {
        ViewUtils.show(arrow);
        if (isExpanded) {
          arrow.setRotation(180);
        } else {
          arrow.setRotation(0);
        }
      }
    } else {
      // With no category, the title is blanked and the arrow hidden on the reused view.
      groupText.setText("");
      ViewUtils.hide(arrow);
    }

    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  /**
   * Replaces the groups by reference and redraws every group and child.
   */
  public void setGroups(List<CannedResponseCategory> groups) {
    this.groups = groups;
    notifyDataSetChanged();
  }

  private void handleChildClick(CannedResponse child, View view) {
    if (listener != null) {
      // Only the response id is passed to the listener.
      listener.onCannedResponseSelected(child.getId());
    }
  }
}
