/*
 * RecyclerView adapter that shows a row of formatting buttons from a caller-supplied item list and
 * reports taps to a FormattingOptionsListener. setSelectedOptions replaces the selection, moves
 * the chosen alignment into slot 3 and rebinds; each bind then derives the selected state of
 * toggleable buttons from that selection. Tapping an alignment button opens a PopupWindow with
 * four choices whose state lives in currentItems, indexed by Alignment.getValue. Picking a choice
 * clears the other three, writes its icon and descriptions into slot 3, notifies the listener and
 * closes the popup. Taps do not toggle options listed in unchangeableOptions.
 */
package editor;

import com.freshchat.agent.android.R;

import richeditor.EditorLayoutIds;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.collection.ArrayMapKt;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

public final class FormattingOptionsAdapter extends RecyclerView.Adapter<FormattingOptionsAdapter.OptionViewHolder> {

    private final Context context;
    /**
     * Owned by the caller and changed in place by taps and updateAlignmentItem; index 3 must hold
     * the alignment button, because updateAlignmentItem writes there.
     */
    private final ArrayList<FormattingOptionItem> formattingOptionItemList;
    /**
     * Holds the most recently shown popup; each showAlignmentPopup call replaces it, and
     * dismissPopup reads it.
     */
    private PopupWindow alignmentPopup;

    private FormattingOptionsListener listener;
    private List<FormattingOption> selectedOptions;
    /**
     * Starts with ResetFont and ClearFormatting, and gains the four alignment options at the end
     * of the constructor.
     */
    private List<FormattingOption> unchangeableOptions;
    /**
     * Order Left, Center, Justify, Right matches Alignment values 0 to 3, so Alignment.getValue is
     * the index into currentItems.
     */
    private List<? extends FormattingOption> alignmentOptions;

    /**
     * These three maps are keyed only by alignment options; looking up any other option returns
     * null.
     */
    private final ArrayMap<FormattingOption, Integer> alignmentIconIds;
    private final ArrayMap<FormattingOption, Integer> selectedDescriptionIds;
    private final ArrayMap<FormattingOption, Integer> unselectedDescriptionIds;

    /**
     * Left empty until initItems fills it on the first popup.
     */
    private List<FormattingOptionItem> currentItems;

    public FormattingOptionsAdapter(Context context, ArrayList<FormattingOptionItem> formattingOptionItemList) {

        super();

        this.context = context;
        this.formattingOptionItemList = formattingOptionItemList;
        this.selectedOptions = new ArrayList<>();
        this.unchangeableOptions = CollectionsKt.mutableListOf(FormattingOption.ResetFont, FormattingOption.ClearFormatting);

        Pair<? extends FormattingOption, Integer>[] alignmentIcons = new Pair[]{
                TuplesKt.to(FormattingOption.AlignLeft, R.drawable.editor_align_left_icon),
                TuplesKt.to(FormattingOption.AlignCenter, R.drawable.editor_align_center_icon),
                TuplesKt.to(FormattingOption.AlignRight, R.drawable.editor_align_right_icon),
                TuplesKt.to(FormattingOption.AlignJustify, R.drawable.editor_align_justify_icon)
        };
        // This must stay in step with the Alignment enum values, because initItems builds
        // currentItems in this order.
        this.alignmentOptions = CollectionsKt.listOf(new FormattingOption[]{FormattingOption.AlignLeft, FormattingOption.AlignCenter, FormattingOption.AlignJustify, FormattingOption.AlignRight});
        this.alignmentIconIds = ArrayMapKt.arrayMapOf(alignmentIcons);

        Pair<? extends FormattingOption, Integer>[] alignmentSelectedDescriptionIds = new Pair[]{
                TuplesKt.to(FormattingOption.AlignLeft, R.string.editor_align_left_selected_description),
                TuplesKt.to(FormattingOption.AlignCenter, R.string.editor_align_center_selected_description),
                TuplesKt.to(FormattingOption.AlignRight, R.string.editor_align_right_selected_description),
                TuplesKt.to(FormattingOption.AlignJustify, R.string.editor_align_justify_selected_description)
        };
        this.selectedDescriptionIds = ArrayMapKt.arrayMapOf(alignmentSelectedDescriptionIds);

        Pair<? extends FormattingOption, Integer>[] alignmentUnselectedDescriptionIds = new Pair[]{
                TuplesKt.to(FormattingOption.AlignLeft, R.string.editor_align_left_unselected_description),
                TuplesKt.to(FormattingOption.AlignCenter, R.string.editor_align_center_unselected_description),
                TuplesKt.to(FormattingOption.AlignRight, R.string.editor_align_right_unselected_description),
                TuplesKt.to(FormattingOption.AlignJustify, R.string.editor_align_justify_unselected_description)
        };
        this.unselectedDescriptionIds = ArrayMapKt.arrayMapOf(alignmentUnselectedDescriptionIds);
        this.currentItems = new ArrayList<>();

        // This runs after alignmentOptions is assigned; moving it above that assignment would add
        // from a null list.
        this.unchangeableOptions.addAll(this.alignmentOptions);

    }

    public final Context getContext() {

        return this.context;

    }

    public final FormattingOptionsListener getListener() {

        return this.listener;

    }

    public final void setListener(FormattingOptionsListener listener) {

        this.listener = listener;

    }

    /**
     * Returns the live list, so editing it directly skips updateSelectedAlignment and any rebind.
     */
    public final List<FormattingOption> getSelectedOptions() {

        return this.selectedOptions;

    }

    /**
     * The selection is copied into the adapter's own list. Slot 3 is updated before
     * notifyDataSetChanged, so the rebind already shows the new alignment icon.
     */
    public final void setSelectedOptions(List<? extends FormattingOption> currentlySelectedFormattingOptionsList) {

        this.selectedOptions.clear();
        this.selectedOptions.addAll(currentlySelectedFormattingOptionsList);
        this.updateSelectedAlignment();
        this.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {

        return this.formattingOptionItemList.size();

    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(this.context).inflate(EditorLayoutIds.formattingOptionItem, parent, false);
        return new OptionViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, int position) {

        final FormattingOptionItem formattingOptionCurrentItem = formattingOptionItemList.get(position);

        // The drawable id is unboxed here, so every item in the list needs a non-null drawable id.
        holder.getImageView().setImageResource(formattingOptionCurrentItem.getDrawableId());

        holder.getImageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {

                // Options in unchangeableOptions act as one-shot actions: their item and view
                // selection are left as they are.
                if (!FormattingOptionsAdapter.this.getUnchangeableOptions().contains(formattingOptionCurrentItem.getFormattingOption())) {

                    formattingOptionCurrentItem.setSelected(!formattingOptionCurrentItem.isSelected());
                    v.setSelected(formattingOptionCurrentItem.isSelected());

                }

                // The listener hears every tap, including taps on alignment buttons, which then
                // also get onAlignmentRequested.
                if (FormattingOptionsAdapter.this.getListener() != null) {

                    FormattingOptionsListener listener = FormattingOptionsAdapter.this.getListener();
                    if (listener != null) {

                        listener.onOptionClicked(formattingOptionCurrentItem.getFormattingOption());

                    }

                }

                // alignment options additionally open the alignment popup
                if (FormattingOptionsAdapter.this.getAlignmentOptions().contains(formattingOptionCurrentItem.getFormattingOption())) {

                    FormattingOptionsListener listener = FormattingOptionsAdapter.this.getListener();
                    if (listener != null) {

                        listener.onAlignmentRequested();

                    }

                    // The popup is anchored to the tapped button's view, which also sets its
                    // position.
                    FormattingOptionsAdapter.this.showAlignmentPopup(holder.getImageView());

                }

            }

        });

        // Alignment buttons always take the selected description, which names the current
        // alignment; other buttons choose by their isSelected flag.
        holder.getImageView().setContentDescription((this.alignmentOptions.contains(formattingOptionCurrentItem.getFormattingOption())) || formattingOptionCurrentItem.isSelected() ? this.context.getString(formattingOptionCurrentItem.getSelectedDescriptionId()) : this.context.getString(formattingOptionCurrentItem.getUnselectedDescriptionId()));

        // Toggleable buttons are re-derived from selectedOptions on every bind, so a tap-only
        // toggle lasts only until the next rebind unless selectedOptions also holds that option.
        if (!this.getUnchangeableOptions().contains(formattingOptionCurrentItem.getFormattingOption())) {

            formattingOptionCurrentItem.setSelected(this.selectedOptions.contains(formattingOptionCurrentItem.getFormattingOption()));
            holder.getImageView().setSelected(formattingOptionCurrentItem.isSelected());

        }

    }

    public final List<FormattingOptionItem> getCurrentItems() {

        return this.currentItems;

    }

    public final List<FormattingOption> getAlignmentOptions() {

        return (List<FormattingOption>) this.alignmentOptions;

    }

    /**
     * Builds one placeholder item per alignment option; only their selected flags are used later.
     */
    private void initItems() {

        // if the current items are empty, initialize with all of the
        // values from [alignmentOptions] to a new currentItems list of false.
        // with this method the state for the current values will not be initialized
        // until the items need to be displayed (on item touch).
        if (this.currentItems.isEmpty()) {

            Iterator<? extends FormattingOption> it = this.alignmentOptions.iterator();

            while (it.hasNext()) {

                FormattingOption fmtOption = (FormattingOption) it.next();

                this.currentItems.add(new FormattingOptionItem(fmtOption, null, null, null, false));

            }

        }

    }

    /**
     * Each call builds a new PopupWindow and inflates a fresh popup layout.
     */
    private void showAlignmentPopup(View currentAnchor) {

        this.initItems();

        // create all the alignment views to provide as a param to each of the alignment referenced views
        // in each of their click listeners
        final ImageView leftAlignmentView;
        final ImageView centerAlignmentView;
        final ImageView rightAlignmentView;
        final ImageView justifyView;

        // create the popup window with the view's context and initialize the alignmentPopup field
        PopupWindow window = new PopupWindow(currentAnchor.getContext());
        this.alignmentPopup = window;

        // make the popup window outside touchable which will allow the popup window to be dismissed
        // on touch
        window.setOutsideTouchable(true);

        View rootView = View.inflate(this.getContext(), EditorLayoutIds.alignmentPopup, null);

        // Measuring with UNSPECIFIED gives the popup its natural size before it is shown, which
        // the position calculation needs.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        window.setContentView(rootView);
        // A transparent background lets the card's own rounded background show through.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setElevation(8.0F);

        ((CardView) window.getContentView().findViewById(R.id.alignment_popup_card)).setBackgroundResource(R.drawable.editor_alignment_popup_background);

        // set all alignment views found from the alignmentPopup view
        leftAlignmentView = window.getContentView().findViewById(R.id.left_alignment);
        centerAlignmentView = window.getContentView().findViewById(R.id.center_alignment);
        rightAlignmentView = window.getContentView().findViewById(R.id.right_alignment);
        justifyView = window.getContentView().findViewById(R.id.justify_alignment);

        // Each choice receives the other three views, so picking it can clear their selected look.
        this.setupAlignmentView(leftAlignmentView, window, FormattingOption.AlignLeft, Alignment.AlignLeft, centerAlignmentView, rightAlignmentView, justifyView);
        this.setupAlignmentView(centerAlignmentView, window, FormattingOption.AlignCenter, Alignment.AlignCenter, leftAlignmentView, rightAlignmentView, justifyView);
        this.setupAlignmentView(rightAlignmentView, window, FormattingOption.AlignRight, Alignment.AlignRight, leftAlignmentView, centerAlignmentView, justifyView);
        this.setupAlignmentView(justifyView, window, FormattingOption.AlignJustify, Alignment.AlignJustify, leftAlignmentView, centerAlignmentView, rightAlignmentView);

        int[] coors = new int[2];
        currentAnchor.getLocationOnScreen(coors);

        // With gravity 0 the offsets are screen coordinates. For example, with a 200x100 popup and
        // a 40x40 anchor at (500, 800), x = 500 - (200-40)/2 = 420 and y = 800 - 100 + 40/4 = 710,
        // so the popup sits centred on the anchor and overlaps its top quarter.
        Size popupSize = new Size(window.getContentView().getMeasuredWidth(), window.getContentView().getMeasuredHeight());

        // show the popup horizontally centered over the clicked alignment option image view
        window.showAtLocation(currentAnchor, 0, coors[0] - (popupSize.getWidth() - currentAnchor.getWidth()) / 2, coors[1] - popupSize.getHeight() + currentAnchor.getHeight() / 4);

    }

    /**
     * another is the choice being wired; currentAlignment picks its slot in currentItems, so
     * initItems must have run first.
     */
    private void setupAlignmentView(ImageView another, PopupWindow currentPopupWindow, FormattingOption currentFormattingOptions, Alignment currentAlignment, ImageView... otherAlignmentViews) {

        FormattingOptionItem currentAlignmentItem = (FormattingOptionItem) this.getCurrentItems().get(currentAlignment.getValue());

        // The popup opens showing whichever alignment selectedOptions currently holds.
        currentAlignmentItem.setSelected(this.getSelectedOptions().contains(currentFormattingOptions));

        another.setSelected(currentAlignmentItem.isSelected());

        // Uses the selected or unselected description to match the view's state, or null if the
        // option has no entry in the maps.
        String contentDescription = (another.isSelected()) ? (this.selectedDescriptionIds.get(currentFormattingOptions) != null) ? another.getContext().getString(selectedDescriptionIds.get(currentFormattingOptions)) : null : (this.unselectedDescriptionIds.get(currentFormattingOptions) != null) ? another.getContext().getString(unselectedDescriptionIds.get(currentFormattingOptions)) : null;

        another.setContentDescription(contentDescription);

        another.setOnClickListener(view -> {

            // Flips this choice's item. Tapping the already-selected choice therefore unselects
            // it, yet slot 3 and the listener are still updated with this option below.
            this.getCurrentItems().get(currentAlignment.getValue()).setSelected(!((FormattingOptionItem) this.getCurrentItems().get(currentAlignment.getValue())).isSelected());
            view.setSelected(((FormattingOptionItem) this.getCurrentItems().get(currentAlignment.getValue())).isSelected());

            int i = 0;

            // Only the other views' selected look is cleared; their flags in currentItems stay as
            // they were.
            while (i < otherAlignmentViews.length) {

                ImageView other = otherAlignmentViews[i];

                ++i;
                other.setSelected(false);

            }

            this.updateAlignmentItem(currentFormattingOptions);

            FormattingOptionsListener listener = this.getListener();
            if (listener != null) {

                listener.onOptionClicked(currentFormattingOptions);

            }

            // dismiss the popup after updating the state colors and the clicked item
            currentPopupWindow.dismiss();

        });

    }

    private void updateAlignmentItem(FormattingOption option) {

        // The alignment button is assumed to be at index 3 of the caller's list.
        FormattingOptionItem currentItem = this.formattingOptionItemList.get(3);
        Integer drawableId = (Integer) this.alignmentIconIds.get(option);

        if (drawableId != null) {

            currentItem.setDrawableId(drawableId);

        }

        Integer selectedDescriptionId = (Integer) this.selectedDescriptionIds.get(option);

        if (selectedDescriptionId != null) {

            currentItem.setSelectedDescriptionId(selectedDescriptionId);

        }

        Integer unselectedDescriptionId = (Integer) this.unselectedDescriptionIds.get(option);

        if (unselectedDescriptionId != null) {

            currentItem.setUnselectedDescriptionId(unselectedDescriptionId);

        }

        // Replacing the option means the next tap on slot 3 reports this alignment to the
        // listener.
        currentItem.setFormattingOption(option);
        this.notifyItemChanged(3);

    }

    /**
     * Uses the first alignment option found in selectedOptions; for example [Bold, AlignRight,
     * AlignCenter] picks AlignRight. If there is none, it returns and slot 3 keeps its current
     * alignment.
     */
    private void updateSelectedAlignment() {

        Iterator<FormattingOption> it = this.selectedOptions.iterator();

        FormattingOption selected;

        do {

            if (!it.hasNext()) {

                return;

            }

            selected = (FormattingOption) it.next();

        } while (!this.alignmentOptions.contains(selected));

        this.updateAlignmentItem(selected);

    }

    /**
     * Does nothing if no popup was ever created or if it is already closed.
     */
    public final void dismissPopup() {

        PopupWindow window = alignmentPopup;
        if (window != null && window.isShowing()) {
            PopupWindow popup = alignmentPopup;
            if (popup != null) {
                popup.dismiss();
            }
        }

    }

    public final List<FormattingOption> getUnchangeableOptions() {

        return this.unchangeableOptions;

    }

    /**
     * Caches the ImageView with id formatting_options from the inflated row, and every bind uses
     * it.
     */
    public static final class OptionViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        public final ImageView getImageView() {

            return this.imageView;

        }

        public OptionViewHolder(View view) {

            super(view);

            View formattingOptionsView = view.findViewById(R.id.formatting_options);
            this.imageView = (ImageView) formattingOptionsView;

        }

    }

}
