/*
 * Shows a nested dropdown field as up to three chained single-choice dropdowns, one per level of
 * the nested model's field levels. Level 1 lists the root choices. Level 2 lists the children of
 * the choice picked at level 1, and level 3 lists the children of the level-2 pick. Each level's
 * current value is kept in its FieldLevel object, which the dropdowns' listeners update. A change
 * at one level drops every deeper level, resets it and rebuilds it before the outer listener is
 * told. Building always runs clearLevels then populateLevels, so every level starts unavailable
 * and only the levels that get a view are marked available again.
 */
package com.freshchat.agent.android.freshdesk.form.fields;

import app.form.model.FormFieldViewModel;
import app.form.model.NestedFieldViewModel;
import app.form.model.SingleChoiceFieldViewModel;
import app.form.validation.NonPlaceholderValidator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.freshdesk.model.Choice;
import com.freshchat.agent.android.freshdesk.model.FieldLevel;
import com.freshchat.agent.android.util.CollectionUtils;

import java.util.List;

/**
 * This class is responsible for displaying Dropdown field having nested data, with one dropdown per level.
 */
public class FormNestedFieldView extends FormFieldView {

    /**
     * Same object as formFieldModel, cast once by initModel so the nested-specific getters can be
     * used.
     */
    private NestedFieldViewModel nestedFieldModel;
    /**
     * Null whenever the level has no view, which showLevelsError uses to pick the deepest level
     * shown.
     */
    private FormOptionDropDownFieldView level1View;
    private FormOptionDropDownFieldView level2View;
    private FormOptionDropDownFieldView level3View;
    /**
     * Passed to every level dropdown so each can open its choice chooser.
     */
    private FragmentManager fragmentManager;

    @BindView(R.id.vg_level1_field_holder)
    ViewGroup vgLevel1FieldHolder;
    @BindView(R.id.vg_level2_field_holder)
    ViewGroup vgLevel2FieldHolder;
    @BindView(R.id.vg_level3_field_holder)
    ViewGroup vgLevel3FieldHolder;

    /**
     * The level listener fields are set by their initializers before this body runs, so they are
     * ready when populateLevels attaches them.
     */
    public FormNestedFieldView(Context context, FormFieldViewModel model, FragmentManager fragmentManager) {
        super(context, model);
        this.fragmentManager = fragmentManager;
        // Must run before clearLevels, which reads the field levels through nestedFieldModel.
        initModel();
        // Binds the three holder groups; clearLevels calls removeAllViews on them, so this has to
        // come before it.
        inflateLayout(context);

        clearLevels();
        populateLevels();
    }

    /**
     * Returns the first field level when the size that CollectionUtils reports is at least 1,
     * otherwise null; the level 2 and 3 helpers below do the same with indexes 1 and 2.
     */
    private FieldLevel getNestedFieldLevelForLevel1() {
        FieldLevel level1 = null;
        if (CollectionUtils.collectionSize(nestedFieldModel.getFieldLevels()) >= 1) {
            level1 = nestedFieldModel.getFieldLevels().get(0);   //Level 1 i.e. root level
        }
        return level1;
    }

    private FieldLevel getNestedFieldLevelForLevel2() {
        FieldLevel level2 = null;
        if (CollectionUtils.collectionSize(nestedFieldModel.getFieldLevels()) >= 2) {
            level2 = nestedFieldModel.getFieldLevels().get(1);   //Level 2 i.e. child of root level
        }
        return level2;
    }

    private FieldLevel getNestedFieldLevelForLevel3() {
        FieldLevel level3 = null;
        if (CollectionUtils.collectionSize(nestedFieldModel.getFieldLevels()) >= 3) {
            level3 = nestedFieldModel.getFieldLevels().get(2);   //Level 3 i.e. child of level 2
        }
        return level3;
    }

    /**
     * Root dropdown, built from the level's name, label and saved value plus the whole field's
     * required, editable and visible flags, offering the top-level choices.
     */
    private void addLevel1View() {
        FieldLevel level1FieldModel = getNestedFieldLevelForLevel1();
        if (level1FieldModel != null) {
            List<Choice> choices = nestedFieldModel.getChoices();
            SingleChoiceFieldViewModel singleChoiceFieldModel = new SingleChoiceFieldViewModel(level1FieldModel.getName(),
                    level1FieldModel.getLabel(),
                    level1FieldModel.getValue(),
                    nestedFieldModel.isRequired(),
                    nestedFieldModel.isEditable(),
                    nestedFieldModel.isVisible(),
                    new NonPlaceholderValidator(),
                    choices);

            level1View = new FormOptionDropDownFieldView(this.getContext(), singleChoiceFieldModel, fragmentManager);
            level1View.setOnFormFieldValueChangeListener(level1Listener);
            vgLevel1FieldHolder.addView(level1View);
            // Copies back whatever value the dropdown settled on, so the FieldLevel matches what
            // is shown before deeper levels are built from it.
            level1FieldModel.setValue(level1View.getFormFieldModel().getValue());  //Update level model with default choice
            level1FieldModel.setFieldAvailable(true);
        }
    }

    /**
     * Rebuilds level 2 from the saved level-1 value, then level 3 if both values are set. For
     * example, with level 1 = "A", level 2 lists A's children; if level 2 then holds "B", level 3
     * lists B's children. With an empty level-1 value, no deeper level is shown.
     */
    private void restoreSelectedLevels() {
        FieldLevel level1FieldModel = getNestedFieldLevelForLevel1();
        if (level1FieldModel != null && !TextUtils.isEmpty(level1FieldModel.getValue())) {
            addLevel2View(level1FieldModel.getValue());
            addLevel3ViewIfReady();
        }
    }

    /**
     * Adds no view when level 2 is not defined or the level-1 choice has no children, so the level
     * stays unavailable.
     */
    private void addLevel2View(String identifierFromLevel1) {
        FieldLevel level2FieldModel = getNestedFieldLevelForLevel2();
        if (level2FieldModel != null) {
            List<Choice> choicesForLevel2 = findChildChoices(nestedFieldModel.getChoices(), identifierFromLevel1);
            if (CollectionUtils.isNotEmptyCollection(choicesForLevel2)) {
                SingleChoiceFieldViewModel singleChoiceFieldModel = new SingleChoiceFieldViewModel(level2FieldModel.getName(),
                        level2FieldModel.getLabel(),
                        level2FieldModel.getValue(),
                        nestedFieldModel.isRequired(),
                        nestedFieldModel.isEditable(),
                        nestedFieldModel.isVisible(),
                        new NonPlaceholderValidator(),
                        choicesForLevel2);

                level2View = new FormOptionDropDownFieldView(this.getContext(), singleChoiceFieldModel, fragmentManager);
                level2View.setOnFormFieldValueChangeListener(level2Listener);
                vgLevel2FieldHolder.addView(level2View);
                level2FieldModel.setValue(level2View.getFormFieldModel().getValue());  //Update level model with default choice
                level2FieldModel.setFieldAvailable(true);
            }
        }
    }

    /**
     * Needs non-empty values at both levels above; otherwise level 3 is left out.
     */
    private void addLevel3ViewIfReady() {
        FieldLevel level1FieldModel = getNestedFieldLevelForLevel1();
        FieldLevel level2FieldModel = getNestedFieldLevelForLevel2();
        if (level1FieldModel != null && level2FieldModel != null && !TextUtils.isEmpty(level1FieldModel.getValue())
                && !TextUtils.isEmpty(level2FieldModel.getValue())) {
            addLevel3View(level1FieldModel.getValue(), level2FieldModel.getValue());
        }
    }

    /**
     * Walks the choice tree from the root again, so it works from the two saved values without
     * relying on the level-2 view's own choice list.
     */
    private void addLevel3View(String choice1, String choice2) {
        FieldLevel level3FieldModel = getNestedFieldLevelForLevel3();
        if (level3FieldModel != null) {
            List<Choice> choicesForLevel2 = findChildChoices(nestedFieldModel.getChoices(), choice1);  //level2 choices is the child of level 1
            if (CollectionUtils.isNotEmptyCollection(choicesForLevel2)) {
                List<Choice> choicesForLevel3 = findChildChoices(choicesForLevel2, choice2);  //level 3 choices is the child of level 2
                if (CollectionUtils.isNotEmptyCollection(choicesForLevel3)) {

                    SingleChoiceFieldViewModel singleChoiceFieldModel = new SingleChoiceFieldViewModel(level3FieldModel.getName(),
                            level3FieldModel.getLabel(),
                            level3FieldModel.getValue(),
                            nestedFieldModel.isRequired(),
                            nestedFieldModel.isEditable(),
                            nestedFieldModel.isVisible(),
                            new NonPlaceholderValidator(),
                            choicesForLevel3);

                    level3View = new FormOptionDropDownFieldView(this.getContext(), singleChoiceFieldModel, fragmentManager);
                    level3View.setOnFormFieldValueChangeListener(level3Listener);
                    vgLevel3FieldHolder.addView(level3View);
                    level3FieldModel.setValue(level3View.getFormFieldModel().getValue());  //Update level model with default choice
                    level3FieldModel.setFieldAvailable(true);
                }
            }
        }
    }

    /**
     * Returns the child list of the first choice whose identifier matches, or null when the list
     * is null or nothing matches; callers treat null and empty the same through
     * isNotEmptyCollection.
     */
    private List<Choice> findChildChoices(List<Choice> choices, String identifier) {
        List<Choice> childChoices = null;
        if (choices != null) {
            int choiceIndex = indexOfChoice(choices, identifier);
            if (choiceIndex >= 0 && choices.get(choiceIndex) != null) { //we found the child choices
                childChoices = choices.get(choiceIndex).getChoices();
            }
        }
        return childChoices;
    }

    /**
     * Linear scan that returns the index of the first match, so with duplicate identifiers the
     * earliest one wins, and returns -1 when there is no match. Null entries are skipped.
     */
    private int indexOfChoice(List<Choice> choices, String identifier) {
        int choiceIndex = -1;
        if (choices != null) {
            for (int i = 0; i < choices.size(); i++) {
                Choice choice = choices.get(i);
                if (choice != null) {
                    String choiceIdentifier = choice.getIdentifier();
                    // && binds tighter than ||, so this is two cases: equal non-null identifiers,
                    // or both null. A null identifier can therefore match a choice that has no
                    // identifier.
                    if (choiceIdentifier != null && choiceIdentifier.equals(identifier)
                            || choiceIdentifier == null && identifier == null) {
                        choiceIndex = i;
                        break;
                    }
                }
            }
        }
        return choiceIndex;
    }

    @Override
    protected void onModelChanged(FormFieldViewModel model) {
        refresh();
    }

    @Override
    public void setError(String error) {
        showLevelsError(error);
    }

    // region Model/View/Controller
    private void initModel() {
        // Throws instead of continuing, because every level helper dereferences nestedFieldModel.
        if (formFieldModel instanceof NestedFieldViewModel) {
            nestedFieldModel = (NestedFieldViewModel) formFieldModel;
        } else {
            throw new ClassCastException("To construct FormNestedFieldView field, you need to pass FormNestedFieldViewModel");
        }
    }

    private void inflateLayout(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        );
        View.inflate(context, 2131558780, this);
        ButterKnife.bind(this, this);
    }

    /**
     * A non-null message goes only to the deepest level that currently has a view, for example
     * level 2 when level 3 was never built. Null clears the error on every existing level.
     */
    private void showLevelsError(String error) {
        if (error != null) {
            if (level3View != null) {
                level3View.setError(error);
            } else if (level2View != null) {
                level2View.setError(error);
            } else if (level1View != null) {
                level1View.setError(error);
            }
        } else {
            if (level3View != null) {
                level3View.setError(null);
            }
            if (level2View != null) {
                level2View.setError(null);
            }
            if (level1View != null) {
                level1View.setError(null);
            }
        }
    }

    /**
     * initModel runs again because setFormFieldModel has already replaced formFieldModel, and
     * nestedFieldModel would otherwise still point at the old model.
     */
    private void refresh() {
        initModel();
        clearLevels();
        populateLevels();
    }

    private void populateLevels() {
        addLevel1View();
        restoreSelectedLevels();
    }

    /**
     * Removes all three dropdowns and marks every defined level unavailable, but keeps the saved
     * level values so populateLevels can restore the selections from them.
     */
    private void clearLevels() {
        level1View = null;
        vgLevel1FieldHolder.removeAllViews();
        FieldLevel level1FieldModel = getNestedFieldLevelForLevel1();
        if (level1FieldModel != null) {
            level1FieldModel.setFieldAvailable(false);
        }

        level2View = null;
        vgLevel2FieldHolder.removeAllViews();
        FieldLevel level2FieldModel = getNestedFieldLevelForLevel2();
        if (level2FieldModel != null) {
            level2FieldModel.setFieldAvailable(false);
        }

        level3View = null;
        vgLevel3FieldHolder.removeAllViews();
        FieldLevel level3FieldModel = getNestedFieldLevelForLevel3();
        if (level3FieldModel != null) {
            level3FieldModel.setFieldAvailable(false);
        }
    }

    //endregion

    //region Listeners

    private OnFormFieldValueChangeListener level1Listener = new OnFormFieldValueChangeListener() {
        @Override
        public void onValueChanged(FormFieldViewModel formFieldViewModel) {
            // Handles a new level-1 pick: it stores the value, then discards levels 2 and 3,
            // including their values, since their choices depended on the old pick.
            FieldLevel level1FieldModel = getNestedFieldLevelForLevel1();
            if (level1FieldModel != null) {
                level1FieldModel.setValue(formFieldViewModel.getValue());

                level2View = null;
                vgLevel2FieldHolder.removeAllViews();
                FieldLevel level2FieldModel = getNestedFieldLevelForLevel2();
                if (level2FieldModel != null) {
                    // The value is cleared here, unlike in clearLevels, so the rebuilt level 2
                    // starts from no selection instead of a child of the previous level-1 choice.
                    level2FieldModel.setValue(null);
                    level2FieldModel.setFieldAvailable(false);
                }
                level3View = null;
                vgLevel3FieldHolder.removeAllViews();
                FieldLevel level3FieldModel = getNestedFieldLevelForLevel3();
                if (level3FieldModel != null) {
                    level3FieldModel.setValue(null);
                    level3FieldModel.setFieldAvailable(false);
                }
                // Rebuilds level 2 under the new pick, and level 3 too if the new level-2 dropdown
                // already holds a value, before the outer listener is told of the change.
                restoreSelectedLevels();
                notifyValueChanged();
            }
        }
    };

    /**
     * Same pattern one level down: a level-2 change stores the value, clears level 3's view and
     * value, and lets addLevel3ViewIfReady rebuild it.
     */
    private OnFormFieldValueChangeListener level2Listener = new OnFormFieldValueChangeListener() {
        @Override
        public void onValueChanged(FormFieldViewModel formFieldViewModel) {
            FieldLevel level2FieldModel = getNestedFieldLevelForLevel2();
            if (level2FieldModel != null) {
                level2FieldModel.setValue(formFieldViewModel.getValue());

                level3View = null;
                vgLevel3FieldHolder.removeAllViews();
                FieldLevel level3FieldModel = getNestedFieldLevelForLevel3();
                if (level3FieldModel != null) {
                    level3FieldModel.setValue(null);  //Reset previous selection if any on any change on the data
                    level3FieldModel.setFieldAvailable(false);
                }
                addLevel3ViewIfReady();
                notifyValueChanged();
            }
        }
    };

    /**
     * Level 3 has nothing below it, so a change only stores the value and notifies.
     */
    private OnFormFieldValueChangeListener level3Listener = new OnFormFieldValueChangeListener() {
        @Override
        public void onValueChanged(FormFieldViewModel formFieldViewModel) {
            FieldLevel level3FieldModel = getNestedFieldLevelForLevel3();
            if (level3FieldModel != null) {
                level3FieldModel.setValue(formFieldViewModel.getValue());
                notifyValueChanged();
            }
        }
    };
    //endregion


}
