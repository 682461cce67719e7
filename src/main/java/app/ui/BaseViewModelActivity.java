package app.ui;

import androidx.lifecycle.ViewModel;

import com.freshchat.agent.android.app.HotlineApp;

/**
 * An activity with one view model, made by createViewModel on first use.
 */
public abstract class BaseViewModelActivity<T extends ViewModel> extends BroadcastAwareActivity {

    private T viewModel;

    protected abstract T createViewModel();

    public T getViewModel() {
        if (viewModel == null) {
            viewModel = createViewModel();
        }
        return viewModel;
    }

    public HotlineApp getAppInstance() {
        return getHotlineApp();
    }
}
