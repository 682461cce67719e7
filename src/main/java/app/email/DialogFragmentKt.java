package app.email;

import B7.o_2;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public final class DialogFragmentKt {
    public static final void show(DialogFragment dialogFragment, FragmentManager fragmentManager, String tag) {
        o_2.g(dialogFragment, "<this>");
        o_2.g(fragmentManager, "fragmentManager");
        o_2.g(tag, "tag");
        // If a fragment with this tag is already registered, nothing is shown, so repeated calls
        // don't stack copies of the dialog.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            dialogFragment.show(fragmentManager, tag);
        }
    }
}
