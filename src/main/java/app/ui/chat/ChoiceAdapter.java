/*
 * Lists Choice items and reports the id of a tapped choice to a ChoiceBottomSheet.ChoiceListener.
 * New lists arrive through submitList and are diffed by choiceDiffCallback. While binding,
 * isActionAvailable maps the conversation type to a status and decides whether the row gets the
 * bold accent style, the indicator and the selected state. useCardLayout is fixed at construction
 * and picks the card layout or the plain item layout for every row.
 */
package app.ui.chat;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.fragment.ChoiceBottomSheet;
import com.freshchat.agent.android.model.Choice;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;

public class ChoiceAdapter extends ListAdapter<Choice, ChoiceAdapter.ChoiceViewHolder> {

  /**
   * areItemsTheSame matches items on id. areContentsTheSame matches them on name, and two null names count as equal.
   */
  private static DiffUtil.ItemCallback<Choice> choiceDiffCallback = new DiffUtil.ItemCallback<Choice>() {
    @Override
    public boolean areItemsTheSame(Choice oldItem, Choice newItem) {
      return oldItem.getId() == newItem.getId();
    }

    @Override
    public boolean areContentsTheSame(Choice oldItem, Choice newItem) {
      return StringUtils.equalsNullSafe(oldItem.getName(), newItem.getName());
    }
  };

  private final ChoiceBottomSheet.ChoiceListener listener;
  /**
   * Raw status value, which isActionAvailable converts through CONVERSATION_STATUS.getType on
   * every bind.
   */
  private final int conversationType;
  private final boolean useCardLayout;
  /**
   * Theme colours resolved once in the constructor, used for unselected and selected text.
   */
  protected final int defaultTextColor;
  protected final int selectedTextColor;

  public ChoiceAdapter(Context context, ChoiceBottomSheet.ChoiceListener listener, int conversationType, boolean useCardLayout) {
    super(choiceDiffCallback);
    this.listener = listener;
    this.conversationType = conversationType;
    this.useCardLayout = useCardLayout;

    TypedValue typedValue = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.textColorTextDefault, typedValue, true);
    defaultTextColor = typedValue.data;
    // The same TypedValue is reused. defaultTextColor has already copied its data, so this second
    // lookup does not change it.
    context.getTheme().resolveAttribute(R.attr.colorAutomationAccent, typedValue, true);
    selectedTextColor = typedValue.data;
  }

  private void notifyChoiceSelected(int choiceId) {
    if (listener != null) {
      listener.onChoiceSelected(choiceId);
    }
  }

  // true when the choice id matches the conversation's current status
  private boolean isActionAvailable(int action) {
    // Example: with status WAITING_ON_CUSTOMER, choice id 8 gives true and id 7 gives false. Any
    // status not listed here gives false.
    switch (Conversation.CONVERSATION_STATUS.getType(conversationType)) {
      // OPEN and ASSIGNED share one case, so choice 7 is marked for both statuses.
      case OPEN:
      case ASSIGNED:
        switch (action) {
          case 7:
            return true;
        }
        // An id that does not match breaks out to the final return false.
        break;
      case WAITING_ON_CUSTOMER: {
        switch (action) {
          case 8:
            return true;
        }
      }
      break;
      case WAITING_ON_INTERNAL_TEAMS: {
        switch (action) {
          case 9:
            return true;
        }
      }
      break;
    }

    return false;
  }

  @Override
  public void onBindViewHolder(@NonNull ChoiceViewHolder holder, int position) {
    // Reads from the list applied by submitList.
    Choice choice = getCurrentList().get(position);
    // Both branches set style, colour, indicator and selected state, since a recycled holder may
    // still carry the other look. setTextAppearance may reset the colour from the style, so the
    // colour is always applied after it.
    if (isActionAvailable(choice.getId())) {
      TextViewCompat.setTextAppearance(holder.getText(), R.style.TextViewStyle_BodyTextBold);
      holder.getText().setTextColor(selectedTextColor);
      ViewUtils.show(holder.getIndicator());
      holder.getRoot().setSelected(true);
    } else {
      ViewUtils.hide(holder.getIndicator());
      holder.getRoot().setSelected(false);
      TextViewCompat.setTextAppearance(holder.getText(), R.style.TextViewStyle_BodyText);
      holder.getText().setTextColor(defaultTextColor);
    }
    // bind runs after styling and attaches the click handler for this choice.
    holder.bind(choice);
  }

  @NonNull
  @Override
  public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Every row uses the same layout choice, so a single view type is enough.
    View view = useCardLayout ? LayoutInflater.from(parent.getContext()).inflate(R.layout.freshchat_layout_choice_item_card, parent, false)
            : LayoutInflater.from(parent.getContext()).inflate(R.layout.freshchat_layout_choice_item, parent, false);
    return new ChoiceViewHolder(view);
  }

  class ChoiceViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private TextView textView;
    private View indicatorView;

    ChoiceViewHolder(View view) {
      super(view);
      rootView = view;
      textView = view.findViewById(android.R.id.text1);
      indicatorView = view.findViewById(R.id.indicator);
    }

    private void handleClick(Choice choice, View view) {
      notifyChoiceSelected(choice.getId());
    }

    public void bind(Choice choice) {
      textView.setText(choice.getName());
      // The handler is replaced on each bind so a recycled row reports the choice it now shows.
      itemView.setOnClickListener((v) -> {
        handleClick(choice, v);
      });
    }

    public View getRoot() {
      return rootView;
    }

    public View getIndicator() {
      return indicatorView;
    }

    public TextView getText() {
      return textView;
    }
  }
}
