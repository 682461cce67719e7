/*
 * Fixes the view-model type to SearchViewModel and gives subclasses the host activity as
 * ViewModelCallbacks.
 */
package com.freshchat.agent.android.fragment;

import callback.ViewModelCallbacks;

import com.freshchat.agent.android.viewmodel.SearchViewModel;

public class AgentViewModelFragment extends ViewModelFragment<SearchViewModel> {
    @Override
    protected Class<SearchViewModel> getViewModelClass() {
        return SearchViewModel.class;
    }

    protected ViewModelCallbacks getCallbacks() {
        // The cast throws ClassCastException if the host activity does not implement
        // ViewModelCallbacks.
        return (ViewModelCallbacks) getActivity();
    }
}
