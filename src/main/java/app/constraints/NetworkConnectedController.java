/*
 * Applies to work whose network type is CONNECTED, and tests each value of the network-state
 * tracker taken from the shared TrackerRegistry.
 */
package app.constraints;

import android.content.Context;

import executor.TaskExecutor;

import core.NetworkType;

import network.NetworkCapabilityState;

import trackers.TrackerRegistry;

import model.ConstraintTracker;

/**
 * Constraint controller for the connected network type.
 */
public class NetworkConnectedController extends ViewType<NetworkCapabilityState> {

  public NetworkConnectedController(Context context, TaskExecutor taskExecutor) {
    super(TrackerRegistry.getInstance(context, taskExecutor).networkState());
  }

  @Override
  boolean isConstrained(ConstraintTracker value) {
    return value.trackers.getNetworkType() == NetworkType.CONNECTED;
  }

  @Override
  boolean isSatisfied(NetworkCapabilityState value) {
    // Gives false only when the network is both connected and validated; for example, connected
    // but not validated gives true.
    return !value.isConnected() || !value.isValidated();
  }
}
