/*
 * Ties the battery-charging tracker from the shared TrackerRegistry to work that asks for
 * charging, and tests each Boolean state that tracker reports.
 */
package app.constraints;

import android.content.Context;

import executor.TaskExecutor;

import trackers.TrackerRegistry;

import model.ConstraintTracker;

/**
 * Constraint controller backed by the battery-charging tracker.
 */
public class BatteryChargingController extends ViewType<Boolean> {

  public BatteryChargingController(Context context, TaskExecutor taskExecutor) {
    super(TrackerRegistry.getInstance(context, taskExecutor).batteryCharging());
  }

  @Override
  boolean isConstrained(ConstraintTracker value) {
    return value.trackers.isBatteryCharging();
  }

  @Override
  boolean isSatisfied(Boolean value) {
    // Returns true only when the tracked value is false; a null value would throw
    // NullPointerException on unboxing.
    return !value;
  }
}
