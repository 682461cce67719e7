/*
 * Shows a read-only list of read agents in a bottom sheet. newInstance stores the list in the
 * arguments under the key "ReadAgents", onCreate copies it back into readAgents, and onViewCreated
 * finds the RecyclerView and submits that list to a new AgentListAdapter. The arguments must
 * therefore be restored before the view is built.
 */
package com.freshchat.agent.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.chat.AgentListAdapter;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.ReadAgent;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that lists the given read agents.
 */
public class ReadAgentsBottomSheetDialogFragment extends BottomSheetDialogFragment {

  private RecyclerView recyclerView;
  /**
   * Stays an empty list when the arguments lack the key; a null list passed to newInstance is read
   * back as null.
   */
  private List<ReadAgent> readAgents = new ArrayList<>();

  public static ReadAgentsBottomSheetDialogFragment newInstance(ArrayList<ReadAgent> readAgents) {
    ReadAgentsBottomSheetDialogFragment fragment = new ReadAgentsBottomSheetDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList("ReadAgents", readAgents);
    fragment.setArguments(bundle);
    return fragment;
  }

  private void restoreArguments() {
    Bundle bundle = getArguments();
    if (bundle != null && bundle.containsKey("ReadAgents")) {
      readAgents = bundle.getParcelableArrayList("ReadAgents");
    }
  }

  private void setupRecyclerView() {
    ListAdapter adapter = new AgentListAdapter();
    // A null readAgents shows no rows, since ListAdapter treats a null submission as an empty
    // list.
    adapter.submitList(readAgents);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    restoreArguments();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the dialog fragment adds the returned view itself.
    return inflater.inflate(R.layout.fc_bottomsheet_readagents, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = view.findViewById(R.id.fc_item_recycler_view);
    setupRecyclerView();
  }
}
