/*
 * Shows a titled bottom sheet of reply types with one marked selected. newInstance stores the
 * title, list and selected id in the arguments, and onCreate reads them back. onCreateView finds
 * the title and list views and onViewCreated fills them, so both views exist before setupAdapter
 * runs. A tap updates the adapter's selection and is passed on to the host activity when it
 * implements the same listener.
 */
package com.freshchat.agent.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.chat.ReplyTypeAdapter;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.ReplyType;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ReplyTypeBottomSheetDialogFragment extends BottomSheetDialogFragment
    implements ReplyTypeAdapter.OnReplyTypeClickListener {

  /**
   * These argument keys are shared by newInstance and restoreArguments; renaming one side breaks
   * restoration.
   */
  private static String titleKey = "ReplyTypeTitle";
  private static String replyTypesKey = "ReplyTypesList";
  private static String selectedIdKey = "LastSelectedId";

  private List<ReplyType> replyTypes;
  private String title;
  private AppCompatTextView titleView;
  private RecyclerView recyclerView;
  private ReplyTypeAdapter adapter;
  private int selectedId;

  private void restoreArguments() {
    Bundle args = getArguments();
    // Without arguments the title and list stay null and selectedId stays 0; a missing int key
    // also reads as 0.
    if (args != null) {
      title = args.getString(titleKey);
      replyTypes = args.getParcelableArrayList(replyTypesKey);
      selectedId = args.getInt(selectedIdKey);
    }
  }

  public static ReplyTypeBottomSheetDialogFragment newInstance(String title,
      List<ReplyType> replyTypes, int selectedId) {
    ReplyTypeBottomSheetDialogFragment fragment = new ReplyTypeBottomSheetDialogFragment();
    Bundle args = new Bundle();
    args.putString(titleKey, title);
    // The raw cast requires the caller's list to be an ArrayList, or it throws ClassCastException.
    args.putParcelableArrayList(replyTypesKey, (ArrayList) replyTypes);
    args.putInt(selectedIdKey, selectedId);
    fragment.setArguments(args);
    return fragment;
  }

  private void setupAdapter() {
    adapter = new ReplyTypeAdapter(this, selectedId);
    adapter.submitList(replyTypes);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onReplyTypeClick(int selectedId) {
    adapter.setSelectedType(selectedId);
    // Redraws every row so the previous selection loses its mark.
    adapter.notifyDataSetChanged();

    FragmentActivity activity = getActivity();
    // An activity that does not implement the listener only sees the selection inside the sheet.
    if (activity instanceof ReplyTypeAdapter.OnReplyTypeClickListener) {
      ((ReplyTypeAdapter.OnReplyTypeClickListener) activity).onReplyTypeClick(selectedId);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    restoreArguments();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fc_bottomsheet_replytypes, container, false);
    titleView = view.findViewById(R.id.fc_title);
    recyclerView = view.findViewById(R.id.fc_recyclerview_list);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    titleView.setText(title);
    setupAdapter();
  }
}
