/*
 * Lists the agents who have read a message, and binds each ReadAgent's avatar, name and formatted
 * read time into a row. As a ListAdapter it takes new lists through submitList, and the diff
 * callback decides which rows to add, move or rebind. Holders are built from the read-agent item
 * layout and fill themselves in bind.
 */
package app.ui.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.ReadAgent;
import com.freshchat.agent.android.ui.UserAvatar;
import com.freshchat.agent.android.util.DateUtils;
import com.google.android.material.textview.MaterialTextView;

public class AgentListAdapter extends ListAdapter<ReadAgent, AgentListAdapter.AgentViewHolder> {

  /**
   * areItemsTheSame treats two agents as matching when name and read time are equal, and areContentsTheSame compares the bound fields. The old
   * item's name must not be null, because areItemsTheSame calls equals on it.
   */
  private static final DiffUtil.ItemCallback<ReadAgent> diffCallback = new DiffUtil.ItemCallback<ReadAgent>() {

    @Override
    public boolean areItemsTheSame(ReadAgent oldItem, ReadAgent newItem) {
      // The same name with a different read time counts as a different item, so that row is
      // removed and re-added instead of being rebound.
      return (oldItem.getName().equals(newItem.getName())) && (oldItem.getReadAt() == newItem.getReadAt());
    }

    @Override
    public boolean areContentsTheSame(ReadAgent oldItem, ReadAgent newItem) {
      // Id and read time are compared with ==, while name and picture URL use the null-safe
      // Objects.equals. Any difference makes the row rebind.
      return oldItem.getId() == newItem.getId()
              && Objects.equals(oldItem.getName(), newItem.getName())
              && Objects.equals(oldItem.getProfilePicUrl(), newItem.getProfilePicUrl())
              && oldItem.getReadAt() == newItem.getReadAt();
    }
  };

  public AgentListAdapter() {
    super(diffCallback);

  }

  @Override
  public void onBindViewHolder(@NonNull AgentViewHolder holder, int position) {
    // getItem reads from the list last applied through submitList.
    ReadAgent readAgent = getItem(position);
    holder.bind(readAgent);
  }

  @NonNull
  @Override
  public AgentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.freshchat_message_item_read_agent, parent, false);
    return new AgentViewHolder(view);
  }

  static class AgentViewHolder extends RecyclerView.ViewHolder {

    private UserAvatar avatar;
    private MaterialTextView nameText;
    private MaterialTextView subtitleText;

    public AgentViewHolder(View itemView) {
      super(itemView);
      avatar = itemView.findViewById(R.id.read_by_avatar);
      nameText = itemView.findViewById(R.id.read_by_name);
      subtitleText = itemView.findViewById(R.id.read_by_time);
    }

    public void bind(ReadAgent agent) {
      // The avatar builder gets name, picture URL and agent id, and applyTo writes them into this
      // holder's reused avatar view.
      UserAvatar.newBuilder()
              .withName(agent.getName())
              .withPictureUrl(agent.getProfilePicUrl())
              .withUserId(agent.getId())
              .applyTo(avatar);
      nameText.setText(agent.getName());
      // The read time is formatted with the text view's own context, so the label draws on that
      // view's resources.
      subtitleText.setText(DateUtils.formatTimeLabel(subtitleText.getContext(), agent.getReadAt(), false));
    }
  }
}
