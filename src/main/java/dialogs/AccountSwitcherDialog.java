/*
 * Builds a dialog whose view is a vertical list of the cached active accounts, and routes a pick
 * or a dismissal to the given callback.
 */
package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.chat.AccountAdapter;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.util.helper.AccountCache;

import listeners.AccountSwitchCallback;

/**
 * The list of the agent's accounts; the current one is marked and can't be picked again.
 */
public class AccountSwitcherDialog {

    public static AlertDialog create(Context context, AccountSwitchCallback callback, long currentAccountId) {
        RecyclerView accountList = new RecyclerView(context);
        accountList.setLayoutManager(new LinearLayoutManager(context));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.account_switcher_title)
                .setView(accountList)
                .setOnDismissListener(d -> callback.onAccountSwitcherDismissed())
                .create();
        // The adapter is set after create because its click handler needs the built dialog;
        // picking an account dismisses it, so the dismiss listener reports
        // onAccountSwitcherDismissed as well as onAccountSelected.
        accountList.setAdapter(new AccountAdapter(context, AccountCache.getInstance().getActiveAccounts(), account -> {
            dialog.dismiss();
            callback.onAccountSelected(account);
        }, currentAccountId));
        return dialog;
    }
}
