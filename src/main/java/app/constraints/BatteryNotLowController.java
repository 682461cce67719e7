/*
 * Ties the battery-not-low tracker from the shared TrackerRegistry to work that asks for it, and
 * tests each Boolean state that tracker reports.
 */
package app.constraints;

import android.content.Context;

import executor.TaskExecutor;

import trackers.TrackerRegistry;

import model.ConstraintTracker;

/**
 * Constraint controller backed by the battery-not-low tracker.
 */
public class BatteryNotLowController extends ViewType<Boolean> {

  public BatteryNotLowController(Context context, TaskExecutor taskExecutor) {
    super(TrackerRegistry.getInstance(context, taskExecutor).batteryNotLow());
  }

  @Override
  boolean isConstrained(ConstraintTracker value) {
    return value.trackers.isBatteryNotLow();
  }

  @Override
  boolean isSatisfied(Boolean value) {
    // True only for a false state; unboxing a null value would throw NullPointerException.
    return !value;
  }
}
