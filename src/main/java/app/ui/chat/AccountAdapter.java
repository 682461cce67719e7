/*
 * Shows a list of accounts in a RecyclerView, one row per Account with avatar, display name and
 * role text. onBindViewHolder colours each row by whether the account is active and marks the row
 * whose app id equals currentAccountId; that row gets no click handler. Other rows forward taps to
 * the OnAccountClickListener, but only while the account is active. The list is kept by reference
 * and getItemCount reads its size on each call, so changes appear once the caller notifies the
 * adapter.
 */
package app.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Account;
import com.freshchat.agent.android.ui.UserAvatar;
import com.freshchat.agent.android.util.AgentRole;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ViewUtils;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {

  private final List<Account> accounts;
  /**
   * App id of the account in use; when null, no row is marked as current.
   */
  private final Long currentAccountId;
  private final Context context;
  private final LayoutInflater inflater;
  private final OnAccountClickListener listener;

  public AccountAdapter(Context context, List<Account> accounts, OnAccountClickListener listener, Long currentAccountId) {
    this.context = context;
    this.accounts = accounts;
    this.currentAccountId = currentAccountId;
    this.inflater = LayoutInflater.from(context);
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
    Account account = getAccount(position);
    // getAccount gives null for a position past the end of the list, and the holder then keeps
    // whatever it showed before.
    if (account == null) {
      return;
    }

    UserAvatar.newBuilder()
        .withPictureUrl(account.getAppLogoUrl())
        .withName(account.getDisplayName())
        .withUserId(account.getUserId())
        .applyTo(holder.getAvatar());

    holder.getName()
        .setText(account.getDisplayName());

    String roleName = AgentRole.getDisplayTextForRoleId(context, account.getRoleId());
    holder.getRole().setText(roleName);

    // Active accounts hide the badge and get the highlight background, while inactive ones show
    // the badge on the dim background. Both branches set the background because holders are
    // recycled between rows.
    if (account.isActive()) {
      ViewUtils.hide(holder.getBadge());
      holder.getRoot().setBackgroundColor(ContextCompat.getColor(context, R.color.account_item_highlight));
    } else {
      ViewUtils.show(holder.getBadge());
      holder.getRoot().setBackgroundColor(ContextCompat.getColor(context, R.color.account_item_dim));
    }

    // The current account's row shows the marker and has its click handler removed, so tapping it
    // does nothing. Clearing the handler matters because a recycled holder may still carry one
    // from an earlier row.
    if (currentAccountId != null && currentAccountId == account.getAppIdReal()) {
      ViewUtils.show(holder.getCurrentMarker());
      holder.getRoot().setOnClickListener(null);
    } else {
      ViewUtils.hide(holder.getCurrentMarker());
      holder.getRoot().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The active check runs at tap time, so inactive accounts are listed but cannot be
          // picked.
          if (listener != null && account.isActive()) {
            listener.onAccountClick(account);
          }
        }
      });
    }
  }

  @NonNull
  @Override
  public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.freshchat_layout_account_item, parent, false);
    return new AccountViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return CollectionUtils.collectionSize(accounts);
  }

  private Account getAccount(int position) {
    // Only positions at or past the end are caught: with three accounts, position 3 gives null.
    if (position >= CollectionUtils.collectionSize(accounts)) {
      return null;
    }

    return accounts.get(position);
  }

  class AccountViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private UserAvatar avatarView;
    private TextView nameText;
    private TextView roleText;
    private View badgeView;
    private View currentMarker;

    AccountViewHolder(View view) {
      super(view);
      this.rootView = view;
      avatarView = view.findViewById(R.id.user_avatar);
      nameText = view.findViewById(R.id.user_name);
      roleText = view.findViewById(R.id.user_role);
      badgeView = (TextView) view.findViewById(R.id.role_badge);
      currentMarker = view.findViewById(R.id.current_marker);
    }

    public TextView getName() {
      return nameText;
    }

    public View getRoot() {
      return rootView;
    }

    public View getCurrentMarker() {
      return currentMarker;
    }

    public View getBadge() {
      return badgeView;
    }

    public UserAvatar getAvatar() {
      return avatarView;
    }

    public TextView getRole() {
      return roleText;
    }
  }

  public interface OnAccountClickListener {

    void onAccountClick(Account account);
  }
}
