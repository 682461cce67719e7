/*
 * Dropdown message fragment holding only a label, tagged with the DROPDOWN type code 51.
 */
package com.freshchat.agent.android.model.message.fragment;

public class DropDownFragment extends MessageFragment {
  private String label;

  public DropDownFragment() {
    super(FragmentType.DROPDOWN.asInt());
  }

  public String getLabel() {
    return label;
  }

  @Override
  public String toString() {
    // The label is printed bare, so a null label shows as null.
    return "DropDownFragment{" + "label=" + label + "}";
  }
}
