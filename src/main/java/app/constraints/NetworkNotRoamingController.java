package app.constraints;

import android.content.Context;

import executor.TaskExecutor;

import core.Logger;
import core.NetworkType;

import network.NetworkCapabilityState;

import trackers.TrackerRegistry;

import model.ConstraintTracker;

/**
 * Constraint controller for the not-roaming network type.
 * The network state consists of isRoaming and isConnected values.
 */
public class NetworkNotRoamingController extends ViewType<NetworkCapabilityState> {

  private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

  public NetworkNotRoamingController(Context context, TaskExecutor taskExecutor) {
    super(TrackerRegistry.getInstance(context, taskExecutor).networkState());
  }

  /**
   * Matches only NOT_ROAMING. It reads the same networkState tracker as the other network
   * controllers.
   */
  @Override
  boolean isConstrained(ConstraintTracker value) {
    return value.trackers.getNetworkType() == NetworkType.NOT_ROAMING;
  }

  /**
   * True when disconnected or roaming. Only a connected, not-roaming network gives false.
   */
  @Override
  boolean isSatisfied(NetworkCapabilityState value) {
    return !value.isConnected() || value.isRoaming();
  }
}
