/*
 * Keeps one EmailUIModel in a static field so separate components can share it through INSTANCE.
 * The field stays null until it is set, and each set replaces the previous value.
 */
package app.email;

import com.freshchat.agent.android.viewmodel.EmailUIModel;

public final class SharedViewModelHolder {
    private static EmailUIModel viewModel;
    public static final SharedViewModelHolder INSTANCE = new SharedViewModelHolder();

    private SharedViewModelHolder() {
    }

    public final EmailUIModel getViewModel() {
        return viewModel;
    }

    public final void setViewModel(EmailUIModel emailUIModel) {
        viewModel = emailUIModel;
    }
}
