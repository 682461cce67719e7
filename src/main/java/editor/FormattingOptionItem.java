/*
 * Mutable holder for one formatting button: its option, its drawable id, its selected and
 * unselected content-description string ids, and a selected flag. equals and hashCode cover all
 * five fields, so an item's hash changes whenever setSelected or any other setter changes a field.
 */
package editor;

import java.util.Objects;

public final class FormattingOptionItem {

    private FormattingOption formattingOptions;

    /**
     * Nullable because the adapter's popup items are built with null ids and never use them.
     */
    private Integer selectedDescriptionId;
    private Integer unselectedDescriptionId;

    // Drawable Id of the formatting option drawable
    private Integer drawableId;

    /**
     * The adapter rewrites this on each bind from its selectedOptions list, and flips it on taps.
     */
    private boolean isSelected;

    public final Integer getDrawableId() {

        return this.drawableId;

    }

    public final Integer getSelectedDescriptionId() {

        return this.selectedDescriptionId;

    }

    public final Integer getUnselectedDescriptionId() {

        return this.unselectedDescriptionId;

    }

    public final FormattingOption getFormattingOption() {

        return this.formattingOptions;

    }

    public final boolean isSelected() {

        return this.isSelected;

    }

    public final void setFormattingOption(FormattingOption formattingOptions) {

        this.formattingOptions = formattingOptions;

    }

    /**
     * Takes a primitive int, so these setters can replace an id but cannot clear it back to null.
     */
    public final void setDrawableId(int drawableId) {

        this.drawableId = drawableId;

    }

    public final void setSelectedDescriptionId(int selectedDescriptionId) {

        this.selectedDescriptionId = selectedDescriptionId;

    }

    public final void setUnselectedDescriptionId(int unselectedDescriptionId) {

        this.unselectedDescriptionId = unselectedDescriptionId;

    }

    public final void setSelected(boolean selected) {

        this.isSelected = selected;

    }

    /**
     * Any of the three ids may be null; the option itself may also be null, which equals and
     * hashCode handle.
     */
    public FormattingOptionItem(FormattingOption formattingOptions, Integer selectedDescriptionId, Integer unselectedDescriptionId, Integer drawableId, boolean isSelected) {

        super();
        this.formattingOptions = formattingOptions;
        this.selectedDescriptionId = selectedDescriptionId;
        this.unselectedDescriptionId = unselectedDescriptionId;
        this.drawableId = drawableId;
        this.isSelected = isSelected;

    }

    @Override
    public String toString() {

        return "FormattingOptionsItem(formattingOptions=" + this.formattingOptions + ", formattingOptionSelectedDescriptionId=" + this.selectedDescriptionId + ", formattingOptionUnselectedDescriptionId=" + this.unselectedDescriptionId + ", formattingOptionsDrawableId=" + this.drawableId + ", isSelected=" + this.isSelected + ")";

    }

    @Override
    public int hashCode() {

        FormattingOption option = this.formattingOptions;
        // Combines the fields in a 31-multiplier chain with nulls counted as 0. For example, a
        // null option with ids 1, 2 and 3, unselected, gives ((0+1)*31+2)*31 = 1023, then
        // (1023+3)*31 = 31806, plus 0 = 31806.
        int optionHashCode = ((option != null) ? option.hashCode() : 0) * 31;
        Integer optionId = this.selectedDescriptionId;
        int selectorIdHashCode = (optionHashCode + ((optionId != null) ? optionId.hashCode() : 0)) * 31;
        optionId = this.unselectedDescriptionId;
        int unselectorIdHashCode = (selectorIdHashCode + ((optionId != null) ? optionId.hashCode() : 0)) * 31;
        optionId = this.drawableId;
        int drawableIdHashCode = (unselectorIdHashCode + ((optionId != null) ? optionId.hashCode() : 0)) * 31;

        return drawableIdHashCode + (this.isSelected ? 1 : 0);

    }

    @Override
    public boolean equals(Object other) {

        // Same reference short-circuits to true.
        if (this != other) {
            if (other instanceof FormattingOptionItem) {
                FormattingOptionItem option = (FormattingOptionItem) other;
                // Options are compared by reference, which is exact for enum constants; the
                // Integer ids go through Objects.equals, so two nulls match.
                if (this.formattingOptions == option.formattingOptions && Objects.equals(this.selectedDescriptionId, option.selectedDescriptionId) && Objects.equals(this.unselectedDescriptionId, option.unselectedDescriptionId) && Objects.equals(this.drawableId, option.drawableId) && this.isSelected == option.isSelected) {
                    return true;
                }
            }
            return false;
        }
        return true;

    }

}
