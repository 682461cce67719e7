/*
 * Registers one local receiver in onCreate for the actions a subclass lists in getActions and
 * hands each matching broadcast to onActionReceived, then unregisters it in onDestroy. When
 * shouldRegisterNetworkReceiver returns true, onCreate also registers a NetworkStateChangeReceiver
 * for connectivity changes, and onDestroy removes it. The hooks are read once, inside onCreate, so
 * changing their answers later has no effect.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.freshchat.agent.android.activity.BaseActivity;
import com.freshchat.agent.android.receiver.NetworkStateChangeReceiver;

/**
 * An activity that hears the app's local broadcasts named by getActions while it exists, and,
 * when it asks for it, the network changes that NetworkStateChangeReceiver relays.
 */
public class BroadcastAwareActivity extends BaseActivity {

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onActionReceived(context, intent);
        }
    };

    private NetworkStateChangeReceiver networkStateChangeReceiver;

    public String[] getActions() {
        // The default is empty, so the local receiver is registered with a filter that matches no
        // action.
        return new String[0];
    }

    public void onActionReceived(Context context, Intent intent) {
    }

    public boolean shouldRegisterNetworkReceiver() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        for (String action : getActions()) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
        if (shouldRegisterNetworkReceiver()) {
            networkStateChangeReceiver = new NetworkStateChangeReceiver();
            registerReceiver(networkStateChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        // The field is null unless onCreate registered the receiver, so this check skips
        // unregistering one that was never added. Clearing it stops a second unregister.
        if (networkStateChangeReceiver != null) {
            unregisterReceiver(networkStateChangeReceiver);
            networkStateChangeReceiver = null;
        }
        super.onDestroy();
    }
}
