/*
 * Makes a bottom sheet dialog as tall as the screen minus the status bar and a fixed top margin.
 * onCreate measures the default display into displayMetrics. When the dialog is shown, its sheet
 * container is found and resized from those metrics, and expandSheet can then move the sheet to
 * its expanded state.
 */
package com.freshchat.agent.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.util.ViewUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ExpandedBottomSheetFragment extends BottomSheetDialogFragment {
    private FrameLayout bottomSheetContainer;
    /**
     * Filled in onCreate from the default display; heightPixels is the base for the sheet height.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    // Screen height minus the status bar and the sheet's top margin
    private int computeSheetHeight() {
        // For example, a 2000 px screen with a 60 px status bar and a 40 px margin gives 1900 px;
        // with no context the margin is 0 and the full screen height is used.
        int margin = getContext() != null ? ViewUtils.getStatusBarHeight(getContext()) + getResources().getDimensionPixelSize(R.dimen.fc_bottom_sheet_margin) : 0;
        return screenHeight() - margin;
    }

    private int screenHeight() {
        return displayMetrics.heightPixels;
    }

    private void applySheetHeight() {
        // The cast expects the sheet container's parent to be a CoordinatorLayout, which the
        // bottom-sheet behaviour relies on.
        ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheetContainer.getLayoutParams();
        layoutParams.height = computeSheetHeight();
        bottomSheetContainer.setLayoutParams(layoutParams);
    }

    public void expandSheet() {
        // Null until the dialog has been shown, so calling this earlier does nothing.
        if (bottomSheetContainer != null) {
            BottomSheetBehavior
                    .from(bottomSheetContainer)
                    .setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getWindowManager() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Looked up on show because the dialog's view hierarchy exists by then;
                // design_bottom_sheet is the material library's id for the sheet container.
                bottomSheetContainer = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheetContainer != null) {
                    applySheetHeight();
                }
            }
        });
        return dialog;
    }
}
