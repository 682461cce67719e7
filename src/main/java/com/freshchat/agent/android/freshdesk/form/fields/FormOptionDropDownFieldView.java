package com.freshchat.agent.android.freshdesk.form.fields;

import app.form.model.FormFieldViewModel;
import app.form.model.SingleChoiceFieldViewModel;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import listeners.ChoiceSelectionListener;

import com.freshchat.agent.android.freshdesk.form.fragment.ChoiceChooserBottomSheetDialogFragment;
import com.freshchat.agent.android.freshdesk.model.Choice;
import com.freshchat.agent.android.util.CollectionUtils;

import java.util.List;

/**
 * Dropdown field whose chooser is a bottom sheet listing the choices of a single-choice view
 * model.
 */
public class FormOptionDropDownFieldView extends FormDropDownFieldView {

    public FormOptionDropDownFieldView(Context context, FormFieldViewModel model,
            FragmentManager fragmentManager) {
        super(context, model, fragmentManager);
    }

    /**
     * Called by the superclass setup; throws for any model that is not a
     * SingleChoiceFieldViewModel, since openChooser reads choices and label from it.
     */
    @Override
    protected void initChooser() {
        if (formFieldModel instanceof SingleChoiceFieldViewModel) {
            model = (SingleChoiceFieldViewModel) formFieldModel;
        } else {
            throw new ClassCastException("To construct FormOptionDropDownFieldView field, you need to pass FormOptionDropDownFieldViewModel");
        }
    }

    /**
     * Opens nothing when the choice list is empty or null.
     */
    @Override
    protected void openChooser() {
        List<Choice> choices = model.getChoices();
        if (CollectionUtils.isNotEmptyCollection(choices)) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Any chooser already shown under the same tag is removed in the same transaction that
            // shows the new one, so a repeated open replaces the sheet instead of stacking a
            // second one.
            Fragment previousFragment = fragmentManager.findFragmentByTag("FRAGMENT_TAG_CHOICE_CHOOSER");
            if (previousFragment != null) {
                transaction.remove(previousFragment);
            }

            ChoiceChooserBottomSheetDialogFragment choiceChooserDialog =
                    ChoiceChooserBottomSheetDialogFragment.newInstance(model.getLabel(),
                            choices,
                            new ChoiceSelectionListener() {
                                @Override
                                public void onChoiceSelected(Choice choice) {
                                    // Hands the picked choice to the inherited selection handling
                                    // of this view.
                                    FormOptionDropDownFieldView.this.onChoiceSelected(choice);
                                }
                            });

            choiceChooserDialog.show(transaction, "FRAGMENT_TAG_CHOICE_CHOOSER");
        }
    }
}
