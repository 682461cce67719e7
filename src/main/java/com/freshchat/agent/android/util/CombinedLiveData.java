/*
 * Merges two LiveData sources into one value. Each source's observer caches its newest value in a
 * field and then publishes combine of both cached values, so the result updates whenever either
 * source emits. Until a source has emitted, its cached field is still null.
 */
package com.freshchat.agent.android.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public abstract class CombinedLiveData<T, S, R> extends MediatorLiveData<R> {

  private T firstValue;
  private S secondValue;

  public CombinedLiveData(LiveData<T> firstViewSignal, LiveData<S> secondViewSignal) {
    LiveDataUtils.addSourceSafely(this, firstViewSignal, new Observer<T>() {
      @Override
      public void onChanged(T t) {
        firstValue = t;
        // combine receives this source's value and the latest stored value of the other source.
        setValue(combine(firstValue, secondValue));
      }

      @Override
      public String toString() {
        return "CombinedLiveData_source1_Observer1";
      }
    });

    LiveDataUtils.addSourceSafely(this, secondViewSignal, new Observer<S>() {
      @Override
      public void onChanged(S t) {
        secondValue = t;
        setValue(combine(firstValue, secondValue));
      }

      @Override
      public String toString() {
        return "CombinedLiveData_source2_Observer2";
      }
    });
  }

  /**
   * Implementations must accept a null argument for a source that has not emitted yet.
   */
  protected abstract R combine(T firstValue, S secondValue);
}
