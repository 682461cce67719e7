/*
 * A searchable list of users built on BaseSearchAdapter. It shows each user's full name, styles
 * the row matching selectedId as chosen, and reports a tapped user to the GroupSelectionListener.
 * Filtering runs through a SearchFilter over the original user list, and its results replace the
 * shown items through the base class callbacks.
 */
package app.ui.chat;

import callbacks.GroupListCallbacks;
import callbacks.GroupSelectionListener;

import android.content.Context;
import android.view.View;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class UserSearchAdapter extends BaseSearchAdapter {

  private final SearchFilter<User> filter;

  public UserSearchAdapter(Context context, List<User> users, GroupSelectionListener listener, long selectedId, GroupListCallbacks countListener) {
    super(context, selectedId, countListener);
    // The users are copied into a List<Object> because the base class keeps items untyped; the
    // filter gets the original typed list.
    List<Object> userList = new ArrayList<>();
    userList.addAll(users);
    this.items = userList;
    this.listener = listener;
    filter = new SearchFilter<User>(this, users);
  }

  @Override
  public Filter getFilter() {
    return filter;
  }

  @Override
  public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
    // getItemAt gives null when there are no items, and the row is then left unbound.
    User user = (User) getItemAt(position);
    if (user == null) {
      return;
    }

    holder.getRoot().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onUserSelected(user);
      }
    });

    String name = user.getFullName();
    // A selectedId of 0 means nothing is selected, so a user with id 0 is never highlighted.
    if (selectedId != 0 && selectedId == user.getId()) {
      TextViewCompat.setTextAppearance(holder.getText(), R.style.TextViewStyle_BodyTextBold);
      holder.getText().setTextColor(selectedColor);
      holder.getRoot().setSelected(true);
      ViewUtils.show(holder.getIndicator());
    } else {
      TextViewCompat.setTextAppearance(holder.getText(), R.style.TextViewStyle_BodyText);
      holder.getRoot().setSelected(false);
      holder.getText().setTextColor(defaultColor);
      ViewUtils.hide(holder.getIndicator());
    }
    holder.getText().setText(name);
  }

  protected void onUserSelected(Object item) {
    if (listener != null) {
      listener.onUserSelected((User) item);
    }
  }
}
