/*
 * Base fragment that obtains a view model of the subclass-chosen type in onCreate and hands it out
 * through getViewModel, which returns null before onCreate has run.
 */
package com.freshchat.agent.android.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModel;

abstract public class ViewModelFragment<T extends ViewModel> extends Fragment {

    private T viewModel;

    @SuppressWarnings("unchecked")
    private void initViewModel() {
        // Scoped to this fragment, so the provider returns the same instance across configuration
        // changes.
        viewModel = (T) ViewModelProviders.of(this).get(getViewModelClass());
    }

    abstract protected Class<T> getViewModelClass();

    protected T getViewModel() {
        return viewModel;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
    }
}
