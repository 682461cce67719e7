/*
 * Shows a titled list of choices in a bottom sheet and reports the picked index to a
 * ChoiceListener. newInstance puts the title, choices, conversation status and custom-status flag
 * in the arguments, and the listener in a field. onCreate reads the arguments, onCreateView finds
 * the title and list views, and onViewCreated fills them. The custom-status flag picks which of
 * two adapters renders the choices.
 */
package com.freshchat.agent.android.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.chat.ChoiceAdapter;
import app.ui.chat.ChoiceAdapter2;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Choice;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ChoiceBottomSheet extends BottomSheetDialogFragment {

    private String title;
    private List<Choice> choices;
    private AppCompatTextView titleView;
    private RecyclerView recyclerView;
    /**
     * Held only as a field, not in the arguments. A sheet recreated by the framework gets the
     * bundle values back but not the listener, so it closes (see onCreate).
     */
    private ChoiceListener listener;
    /**
     * Read with a default of 0 and passed only to the custom-status adapter.
     */
    private int conversationStatus;
    private boolean customStatusEnabled;

    public interface ChoiceListener {
        void onChoiceSelected(int index);
    }

    private void readArguments() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("ChoiceTitle");
            choices = bundle.getParcelableArrayList("ChoiceList");
            conversationStatus = bundle.getInt("ConversationStatus", 0);
            customStatusEnabled = bundle.getBoolean("CustomStatusEnabled");
        }
    }

    public static ChoiceBottomSheet newInstance(final String title, final List<Choice> choices, final ChoiceListener listener, final int conversationStatus, final boolean customStatusEnabled) {
        final ChoiceBottomSheet choiceBottomSheet = new ChoiceBottomSheet();
        choiceBottomSheet.setListener(listener);
        final Bundle bundle = new Bundle();
        bundle.putString("ChoiceTitle", title);
        // The cast throws ClassCastException unless the list passed in is an ArrayList, and each
        // Choice is stored as a Parcelable.
        bundle.putParcelableArrayList("ChoiceList", (ArrayList<? extends Parcelable>) choices);
        bundle.putInt("ConversationStatus", conversationStatus);
        bundle.putBoolean("CustomStatusEnabled", customStatusEnabled);
        choiceBottomSheet.setArguments(bundle);
        return choiceBottomSheet;
    }

    private void setListener(final ChoiceListener listener) {
        this.listener = listener;
    }

    private void setupRecyclerView() {
        // With custom statuses on, ChoiceAdapter gets the context, listener, status and flag;
        // otherwise ChoiceAdapter2 gets only the listener.
        if (customStatusEnabled) {
            final ChoiceAdapter choiceAdapter = new ChoiceAdapter(getContext(), listener, conversationStatus, customStatusEnabled);
            choiceAdapter.submitList(choices);
            recyclerView.setAdapter(choiceAdapter);
        } else {
            final ChoiceAdapter2 choiceAdapter = new ChoiceAdapter2(listener);
            choiceAdapter.submitList(choices);
            recyclerView.setAdapter(choiceAdapter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Recreated by the framework (e.g. after a rotation): no listener would hear a choice.
        if (listener == null) {
            // The state-loss variant is used because a plain dismiss can throw once the fragment
            // manager has saved its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fc_frag_choice_bottom_sheet, container, false);
        titleView = view.findViewById(R.id.title);
        recyclerView = view.findViewById(R.id.choice_options);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Filled here, after onCreateView has assigned both view fields.
        titleView.setText(title);
        setupRecyclerView();
    }
}
