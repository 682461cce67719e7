/*
 * Shows a titled list of choices in a bottom sheet and reports the tapped choice to a listener
 * before closing. newInstance stores the title and choices in the fragment arguments and keeps the
 * listener in a field. onCreate reads the arguments back and, if that field is empty, takes the
 * listener from the parent fragment or the activity. onCreateView binds the views and installs an
 * empty adapter, and onActivityCreated then fills in the title and the adapter, so the adapter
 * exists before choices are added. A tap calls onItemClick, which forwards the choice and
 * dismisses the sheet.
 */
package com.freshchat.agent.android.freshdesk.form.fragment;

import listeners.ChoiceSelectionListener;
import listeners.OnItemClickListener;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.freshdesk.form.adapter.ChoiceChooserAdapter;
import com.freshchat.agent.android.freshdesk.model.Choice;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ChoiceChooserBottomSheetDialogFragment extends BottomSheetDialogFragment
        implements OnItemClickListener {

    /**
     * Not kept in the arguments bundle, so only the instance built by newInstance receives it
     * directly.
     */
    private ChoiceSelectionListener listener;
    /**
     * Set in onCreateView and released in onDestroyView; unbinding nulls the bound view fields.
     */
    private Unbinder unbinder;
    private String optionTitle;
    private List<Choice> choices;

    @BindView(R.id.rv_choices)
    RecyclerView rvChoices;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    private ChoiceChooserAdapter adapter;

    public static ChoiceChooserBottomSheetDialogFragment newInstance(String title, List<Choice> choices,
                                                                     ChoiceSelectionListener listener) {
        ChoiceChooserBottomSheetDialogFragment fragment =
                new ChoiceChooserBottomSheetDialogFragment();
        fragment.populateArguments(title, choices, listener);
        return fragment;
    }

    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            // A missing title becomes an empty string; missing choices stay null, which
            // updateViews tolerates.
            optionTitle = bundle.getString("extras_key_option_title", "");
            choices = bundle.getParcelableArrayList("extras_key_options");
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext());
        rvChoices.setLayoutManager(layoutManager);
        rvChoices.setItemAnimator(new DefaultItemAnimator());

        // Starts empty; updateViews adds the choices later, once the views exist.
        adapter = new ChoiceChooserAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(this);
        rvChoices.setAdapter(adapter);
    }

    private void updateViews() {
        tvTitle.setText(optionTitle);

        if (choices != null) {
            adapter.addAll(choices);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position) {
        // A null item or a missing listener skips the callback, but the sheet is still dismissed.
        Choice choice = adapter.getItem(position);
        if (listener != null && choice != null) {
            listener.onChoiceSelected(choice);
        }
        dismiss();
    }

    protected void populateArguments(String title, List<Choice> choices, ChoiceSelectionListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("extras_key_option_title", title);
        // Precondition: choices must be an ArrayList or null, otherwise this cast throws
        // ClassCastException.
        bundle.putParcelableArrayList("extras_key_options", (ArrayList<? extends Parcelable>) choices);

        // Arguments survive recreation, so the title and choices come back in onCreate even when
        // the system rebuilds this fragment.
        setArguments(bundle);

        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so tvTitle and adapter are already set when updateViews uses
        // them.
        updateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
        // After recreation the listener is taken from the host when the host implements it.
        if (listener == null) {
            if (getParentFragment() instanceof ChoiceSelectionListener) {
                listener = (ChoiceSelectionListener) getParentFragment();
            } else if (getActivity() instanceof ChoiceSelectionListener) {
                listener = (ChoiceSelectionListener) getActivity();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558502, container, false);
        // Binding must follow inflation because the lookup of tv_title and rv_choices searches the
        // inflated view.
        unbinder = ButterKnife.bind(this, view);

        setupRecyclerView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // onDestroyView can run while the fragment itself lives on; the next onCreateView binds
        // fresh views again.
        unbinder.unbind();
        super.onDestroyView();
    }
}
