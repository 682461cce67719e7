/*
 * Lists reply types, each a title with an icon, and reports taps with the type's id. selectedType
 * is given at construction and can be changed through setSelectedType; it picks the row drawn bold
 * with a check mark. On that row the icon is replaced by one of four fixed drawables chosen by
 * ReplyTypeId id. Lists arrive through submitList and are diffed on icon resource and title.
 */
package app.ui.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.ReplyType;
import com.freshchat.agent.android.util.ReplyTypeId;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public class ReplyTypeAdapter extends ListAdapter<ReplyType, ReplyTypeAdapter.ReplyTypeViewHolder> {

  /**
   * areItemsTheSame matches items on icon resource. areContentsTheSame matches them on title, and two null titles count as equal.
   */
  private static DiffUtil.ItemCallback<ReplyType> replyTypeDiffCallback = new DiffUtil.ItemCallback<ReplyType>() {
    @Override
    public boolean areItemsTheSame(ReplyType oldItem, ReplyType newItem) {
      return oldItem.getIconRes() == newItem.getIconRes();
    }

    @Override
    public boolean areContentsTheSame(ReplyType oldItem, ReplyType newItem) {
      return StringUtils.equalsNullSafe(oldItem.getTitle(), newItem.getTitle());
    }
  };

  private final OnReplyTypeClickListener listener;
  /**
   * Compared with each ReplyType's id while binding. Setting it does not redraw anything by
   * itself.
   */
  private int selectedType;

  public ReplyTypeAdapter(OnReplyTypeClickListener listener, int selectedType) {
    super(replyTypeDiffCallback);
    this.listener = listener;
    this.selectedType = selectedType;
  }

  private void notifyReplyTypeClicked(int type) {
    if (listener != null) {
      listener.onReplyTypeClick(type);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull ReplyTypeViewHolder holder, int position) {
    ReplyType type = getCurrentList().get(position);
    // bind runs first and sets the default icon from getIconRes, so the selected branch below can
    // override it.
    holder.bind(type);
    if (type.getId() == selectedType) {
      //apply bold font
      TextViewCompat.setTextAppearance(holder.titleText, R.style.TextViewStyle_TitleBold);
      ViewUtils.show(holder.selectedIconView);
      holder.rootView.setSelected(true);

      // Only the four ReplyTypeId ids have override icons; any other selected type keeps the icon
      // set by bind.
      if (type.getId() == ReplyTypeId.ReplyEditorDefaultId.INSTANCE.getId()) {
        holder.iconView.setImageResource(R.drawable.freshchat_ic_reply);
      } else if (type.getId() == ReplyTypeId.SmsId.INSTANCE.getId()) {
        holder.iconView.setImageResource(R.drawable.freshchat_ic_sms);
      } else if (type.getId() == ReplyTypeId.PrivateNoteId.INSTANCE.getId()) {
        holder.iconView.setImageResource(R.drawable.freshchat_ic_lock_padlock);
      } else if (type.getId() == ReplyTypeId.EmailId.INSTANCE.getId()) {
        holder.iconView.setImageResource(R.drawable.freshchat_ic_envelope);
      }
    } else {
      // Unselected rows keep the icon from bind. The check mark and selected state are cleared
      // because the holder may have been a selected row before.
      ViewUtils.hide(holder.selectedIconView);
      holder.rootView.setSelected(false);
      //remove bold font
      TextViewCompat.setTextAppearance(holder.titleText, R.style.TextViewStyle_TitleRegular);
    }

    // This final check keeps the check mark in step with the root's selected state.
    if (holder.rootView.isSelected()) {
      ViewUtils.show(holder.selectedIconView);
    }
  }

  @NonNull
  @Override
  public ReplyTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.freshchat_reply_type_item, parent, false);
    return new ReplyTypeViewHolder(view);
  }

  public void setSelectedType(int selectedType) {
    // Rows already bound keep the old highlight until the caller notifies the adapter.
    this.selectedType = selectedType;
  }

  public interface OnReplyTypeClickListener {

    void onReplyTypeClick(int type);
  }

  class ReplyTypeViewHolder extends RecyclerView.ViewHolder {

    private final View rootView;
    private final MaterialTextView titleText;
    private final ShapeableImageView iconView;
    private final ImageView selectedIconView;

    public ReplyTypeViewHolder(@NonNull View itemView) {
      super(itemView);
      rootView = itemView;
      titleText = itemView.findViewById(R.id.reply_type_item_title);
      iconView = itemView.findViewById(R.id.reply_type_item_icon);
      selectedIconView = itemView.findViewById(R.id.reply_type_item_selected);
    }

    private void handleClick(ReplyType type, View v) {
      notifyReplyTypeClicked(type.getId());
    }

    public void bind(ReplyType type) {
      titleText.setText(type.getTitle());
      iconView.setImageResource(type.getIconRes());
      // The click listener is set on each bind so a recycled row reports the type it now shows.
      rootView.setOnClickListener(v -> handleClick(type, v));
    }
  }
}
