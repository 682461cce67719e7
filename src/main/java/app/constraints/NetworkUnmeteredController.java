/*
 * Applies to work that wants an unmetered network, counting TEMPORARILY_UNMETERED from API 30 on,
 * and checks the shared network-state tracker's value.
 */
package app.constraints;

import android.content.Context;
import android.os.Build;

import executor.TaskExecutor;

import core.NetworkType;

import network.NetworkCapabilityState;

import trackers.TrackerRegistry;

import model.ConstraintTracker;

/**
 * Constraint controller for the unmetered network type; temporarily unmetered
 * networks count as well from API 30 on.
 */
public class NetworkUnmeteredController extends ViewType<NetworkCapabilityState> {

  public NetworkUnmeteredController(Context context, TaskExecutor taskExecutor) {
    super(TrackerRegistry.getInstance(context, taskExecutor).networkState());
  }

  @Override
  boolean isConstrained(ConstraintTracker value) {
    // Below API 30 a TEMPORARILY_UNMETERED request is not matched, so such work is not constrained
    // by this controller.
    return value.trackers.getNetworkType() == NetworkType.UNMETERED
        || (Build.VERSION.SDK_INT >= 30
        && value.trackers.getNetworkType() == NetworkType.TEMPORARILY_UNMETERED);
  }

  @Override
  boolean isSatisfied(NetworkCapabilityState value) {
    // Only a connected, unmetered network gives false; a disconnected network gives true either
    // way.
    return !value.isConnected() || value.isMetered();
  }
}
