/*
 * Builds a button group in code: with() creates an instance, the chained setters record
 * configuration, and createView builds the RecyclerView, plus the custom field when asked, from
 * that configuration. Height, layout manager, orientation, columns and the custom field are
 * therefore read only by createView, and gap only when holders are created. After that, the update
 * methods change the shared state (dataList, selectedIndex, selectedItems, counts, customValue)
 * and notify the adapter, whose onBindViewHolder styles each button from isSelected. Every tap
 * goes through onButtonClick, which branches into single, plain multi or manual handling.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

/**
 * Toggle-button group: a RecyclerView of buttons, one per entry of the data list. Single mode keeps
 * one selected button and reports taps to ItemListener; multi mode toggles buttons (or, in "MANUAL"
 * mode, only reports taps and shows the counts set through updateMultiSelectionCount). An optional
 * custom field under the buttons takes a free value, reported with position -1.
 */
public class JfTBG {

    /**
     * Values for setLayout_manager: LINEAR gives a single line of buttons, FLAX a
     * GridLayoutManager with the column count from setShowCustomField.
     */
    public static final int LINEAR_LAYOUT_MANAGER = 0;
    public static final int FLAX_LAYOUT_MANAGER = 1;
    public static final int ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = RecyclerView.VERTICAL;
    public static final int RECYCLER_VIEW_HEIGHT_MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int RECYCLER_VIEW_HEIGHT_WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    public interface ItemListener {
        void onItemClick(String item, int position);
    }

    public interface MultiSelectItemListener {
        void onMultiSelectItemClick(ArrayList<String> selectedItems, int position, boolean isSelected);
    }

    public interface MultiSelectItemManualListener {
        void onMultiSelectItemClick(ArrayList<Integer> selectedIndexes, int clickedIndex, boolean isSelected);
    }

    private final Context ctx;
    private final float density;
    private final RecyclerView rv;
    private final ButtonAdapter adapter = new ButtonAdapter();
    private EditText etCustom;

    private int rvHeight = RECYCLER_VIEW_HEIGHT_WRAP_CONTENT, layoutManager = LINEAR_LAYOUT_MANAGER, orientation = ORIENTATION_HORIZONTAL;
    /**
     * selectedIndex of -1 means no button is selected; startIndex keeps the index given to
     * setSelectedIndex for updateItemList, and defaultIndex is the button chosen when the custom
     * field is submitted empty.
     */
    private int gap = 8, columns = 3, selectedIndex = -1, defaultIndex = -1, startIndex = -1;
    private int bg, sbg, fg, sfg, border, sborder;
    /**
     * manualMode matters only while multiSelect is true; disableClick blocks onButtonClick and
     * dims the unselected buttons.
     */
    private boolean isItemBase, multiSelect, manualMode, disableClick, flowStyle = true, showCustomField;
    private String customHint = "", customValue = "";
    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * Plain multi mode keeps its selection by value, so equal strings in dataList are shown
     * selected together.
     */
    private final ArrayList<String> selectedItems = new ArrayList<>();
    /**
     * Manual mode keeps counts by position, and they are cleared whenever updateItemList replaces
     * the list.
     */
    private final SparseIntArray counts = new SparseIntArray();

    private ItemListener selectListener;
    private MultiSelectItemListener multiSelectListener;
    private MultiSelectItemManualListener multiSelectManualListener;

    private JfTBG(Context ctx) {
        this.ctx = ctx;
        this.density = ctx.getResources().getDisplayMetrics().density;
        this.rv = new RecyclerView(ctx);
        // With no item animator, notifyItemChanged rebinds a button without a cross-fade.
        this.rv.setItemAnimator(null);
        this.bg = JfColors.get("button_unselected_bg_color");
        this.sbg = JfColors.get("btn_primary_color");
        this.fg = JfColors.get("button_unselected_fg_color");
        this.sfg = JfColors.get("btn_primary_foreground_color");
        this.border = JfColors.get("button_unselected_border_color");
        this.sborder = JfColors.get("btn_primary_color");
    }

    public static JfTBG with(Context ctx) {
        return new JfTBG(ctx);
    }

    /** A height in dp, or RECYCLER_VIEW_HEIGHT_WRAP_CONTENT / RECYCLER_VIEW_HEIGHT_MATCH_PARENT. */
    public JfTBG setRecyclerViewHeight(int rvHeight) {
        this.rvHeight = rvHeight;
        return this;
    }

    public JfTBG setLayout_manager(int layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public JfTBG setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public JfTBG setDataList(ArrayList<String> dataList) {
        this.dataList = new ArrayList<>(dataList);
        return this;
    }

    /** Space between buttons, in dp. */
    public JfTBG setGapInItem(int gap) {
        this.gap = gap;
        return this;
    }

    /** Item based: a changed list keeps the selected entry by its value; otherwise it goes back to setSelectedIndex's. */
    public JfTBG setIsItemBase(boolean isItemBase) {
        this.isItemBase = isItemBase;
        return this;
    }

    /** True (default) gives round-ended buttons, false plain rounded rectangles. */
    public JfTBG setHasEffectOfButtonFlowStyle(boolean flowStyle) {
        this.flowStyle = flowStyle;
        return this;
    }

    public JfTBG setColors(int bg, int sbg, int fg, int sfg, int border, int sborder) {
        this.bg = bg;
        this.sbg = sbg;
        this.fg = fg;
        this.sfg = sfg;
        this.border = border;
        this.sborder = sborder;
        return this;
    }

    public JfTBG setSelectedIndex(int selectedIndex) {
        this.selectedIndex = startIndex = selectedIndex;
        return this;
    }

    /**
     * Compares against the current list ignoring case, so it only finds entries after setDataList;
     * selectedIndex stays -1 when nothing matches.
     */
    public JfTBG setSelectedItem(String item) {
        this.selectedIndex = -1;
        for (int i = 0; i < dataList.size() && selectedIndex < 0; i++) {
            if (dataList.get(i).equalsIgnoreCase(item)) selectedIndex = i;
        }
        return this;
    }

    public JfTBG setSelectedItemList(ArrayList<String> items) {
        selectedItems.clear();
        if (items != null) selectedItems.addAll(items);
        return this;
    }

    /** Shows a free-text field under the buttons; columns is the column count of a FLAX group. */
    public JfTBG setShowCustomField(boolean show, String hint, int columns) {
        this.showCustomField = show;
        this.customHint = hint == null ? "" : hint;
        // Clamped to at least 1, because GridLayoutManager rejects a span count below 1.
        this.columns = Math.max(1, columns);
        return this;
    }

    public JfTBG setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public JfTBG setMultiSelectMode(String mode) {
        // Any other mode string, null included, means plain multi-select.
        this.manualMode = "MANUAL".equalsIgnoreCase(mode);
        return this;
    }

    public JfTBG setSelectListener(ItemListener listener) {
        this.selectListener = listener;
        return this;
    }

    public JfTBG setMultiSelectListener(MultiSelectItemListener listener) {
        this.multiSelectListener = listener;
        return this;
    }

    public JfTBG setMultiSelectListener(MultiSelectItemManualListener listener) {
        this.multiSelectManualListener = listener;
        return this;
    }

    public View createView() {
        // Positive values are dp and are converted to pixels, e.g. 40 at density 2.5 gives 100 px;
        // the MATCH_PARENT and WRAP_CONTENT constants are negative and pass through unchanged.
        int height = rvHeight > 0 ? (int) (rvHeight * density) : rvHeight;
        rv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (layoutManager == FLAX_LAYOUT_MANAGER) {
            rv.setLayoutManager(new GridLayoutManager(ctx, columns, orientation, false));
        } else {
            rv.setLayoutManager(new LinearLayoutManager(ctx, orientation, false));
        }
        rv.setAdapter(adapter);
        // Without the custom field the RecyclerView itself is returned; otherwise it is stacked
        // above the EditText in a vertical LinearLayout.
        if (!showCustomField) return rv;

        LinearLayout holder = new LinearLayout(ctx);
        holder.setOrientation(LinearLayout.VERTICAL);
        holder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.addView(rv);
        etCustom = new EditText(ctx);
        etCustom.setSingleLine();
        etCustom.setHint(customHint);
        etCustom.setText(customValue);
        etCustom.setTextColor(fg);
        etCustom.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Runs for any editor action, not only DONE; returning false lets the default handling of
        // the action still take place.
        etCustom.setOnEditorActionListener((v, actionId, event) -> {
            onCustomValueEntered(v.getText().toString().trim());
            return false;
        });
        holder.addView(etCustom);
        return holder;
    }

    private void onCustomValueEntered(String value) {
        // An empty entry goes through the normal click path for the default button, so disabled
        // clicks and the listeners behave as for a tap; with no valid default, nothing happens.
        if (value.isEmpty()) {
            if (defaultIndex >= 0 && defaultIndex < dataList.size()) onButtonClick(defaultIndex);
            return;
        }
        // A typed value deselects every button, and it is reported with position -1 so listeners
        // can tell it apart from a button.
        customValue = value;
        selectedIndex = -1;
        adapter.notifyDataSetChanged();
        if (selectListener != null) selectListener.onItemClick(value, -1);
    }

    public RecyclerView getRvInstance() {
        return rv;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public String getSelectedItem() {
        // A valid button index takes precedence; otherwise the custom value is returned, which is
        // empty when none was entered.
        if (selectedIndex >= 0 && selectedIndex < dataList.size()) return dataList.get(selectedIndex);
        return customValue;
    }

    public ArrayList<String> getSelectedItemList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            // Walks the list in order, so the result follows button order rather than tap order.
            if (isSelected(i)) list.add(dataList.get(i));
        }
        return list;
    }

    public void setDisableClick(boolean disableClick) {
        this.disableClick = disableClick;
        // etCustom exists only after createView has run with the custom field shown.
        if (etCustom != null) etCustom.setEnabled(!disableClick);
        adapter.notifyDataSetChanged();
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public void setCustomFieldTextValue(String value) {
        customValue = value == null ? "" : value;
        selectedIndex = -1;
        if (etCustom != null) etCustom.setText(customValue);
        adapter.notifyDataSetChanged();
    }

    public void updateItemList(ArrayList<String> list) {
        String selected = getSelectedItem();
        dataList = new ArrayList<>(list);
        // Item based: the old value is looked up by exact, case-sensitive equality in the new
        // list, giving -1 when it is absent; otherwise the setSelectedIndex index is restored, and
        // if that lies past the new list's end nothing shows as selected.
        selectedIndex = isItemBase ? dataList.indexOf(selected) : startIndex;
        counts.clear();
        adapter.notifyDataSetChanged();
    }

    public void updateSelectedIndex(int index) {
        selectedIndex = index;
        // Picking a button clears the custom value so that getSelectedItem returns the button's
        // text.
        customValue = "";
        if (etCustom != null) etCustom.setText("");
        adapter.notifyDataSetChanged();
    }

    /** Selects the entry equal to item; an item not in the list goes to the custom field when shown. */
    public void updateSelectedItemWithINFSupport(String item) {
        // Exact, case-sensitive lookup, unlike setSelectedItem; with no match and no custom field,
        // index -1 clears the selection.
        int index = dataList.indexOf(item);
        if (index < 0 && showCustomField) {
            setCustomFieldTextValue(item);
        } else {
            updateSelectedIndex(index);
        }
    }

    /** Manual multi-select: a count above 0 marks the button selected and is shown on it. */
    public void updateMultiSelectionCount(int index, int count) {
        // A count of 0 or less deselects the button and hides its count suffix.
        counts.put(index, count);
        adapter.notifyItemChanged(index);
    }

    private boolean isSelected(int position) {
        // Single mode compares against selectedIndex, manual mode reads the counts, and plain
        // multi mode checks whether the button's text is in selectedItems.
        if (!multiSelect) return position == selectedIndex;
        if (manualMode) return counts.get(position) > 0;
        return selectedItems.contains(dataList.get(position));
    }

    private void onButtonClick(int position) {
        if (disableClick) return;
        // select is the state the button would take; in single mode, tapping the selected button
        // gives false and nothing happens, so a tap never clears the selection.
        boolean select = !isSelected(position);
        if (multiSelect && manualMode) {
            // Manual mode changes no state: the listener gets the currently selected positions,
            // the tapped position and the wanted state, and selection changes only through
            // updateMultiSelectionCount.
            ArrayList<Integer> selected = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                if (isSelected(i)) selected.add(i);
            }
            if (multiSelectManualListener != null) multiSelectManualListener.onMultiSelectItemClick(selected, position, select);
        } else if (multiSelect) {
            // remove drops only the first equal string.
            if (select) selectedItems.add(dataList.get(position));
            else selectedItems.remove(dataList.get(position));
            adapter.notifyItemChanged(position);
            if (multiSelectListener != null) multiSelectListener.onMultiSelectItemClick(getSelectedItemList(), position, select);
        } else if (select) {
            // updateSelectedIndex also clears the custom field and rebinds every button.
            updateSelectedIndex(position);
            if (selectListener != null) selectListener.onItemClick(dataList.get(position), position);
        }
    }

    private class ButtonAdapter extends RecyclerView.Adapter<ButtonAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView tv;

            Holder(TextView tv) {
                super(tv);
                this.tv = tv;
                tv.setOnClickListener(v -> {
                    // The position is read at tap time, because a holder can be rebound to other
                    // entries.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) onButtonClick(position);
                });
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(ctx);
            // Only a horizontal linear row lets buttons wrap their text; grids and vertical lists
            // stretch each button across its cell, and a fixed-height row also fills the height.
            boolean horizontalLine = layoutManager == LINEAR_LAYOUT_MANAGER && orientation == ORIENTATION_HORIZONTAL;
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    horizontalLine ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    horizontalLine && rvHeight > 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            // Half the gap goes on every side, so neighbours end up a full gap apart; gap 8 at
            // density 2 gives 8 px margins and 16 px between buttons.
            int margin = (int) (gap * density / 2);
            lp.setMargins(margin, margin, margin, margin);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setMinWidth((int) (48 * density));
            tv.setPadding((int) (14 * density), (int) (6 * density), (int) (14 * density), (int) (6 * density));
            tv.setTextSize(14);
            return new Holder(tv);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            boolean selected = isSelected(position);
            String text = dataList.get(position);
            // Manual mode appends the count, e.g. "Gold (3)" for a count of 3.
            if (manualMode && counts.get(position) > 0) text += " (" + counts.get(position) + ")";
            holder.tv.setText(text);
            holder.tv.setTextColor(selected ? sfg : fg);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(selected ? sbg : bg);
            shape.setStroke((int) density, selected ? sborder : border);
            // A 24 dp radius gives round ends on buttons up to 48 dp tall, while 4 dp gives only
            // slight rounding.
            shape.setCornerRadius((flowStyle ? 24 : 4) * density);
            holder.tv.setBackground(shape);
            // While clicks are disabled, only the unselected buttons fade to 60 percent.
            holder.tv.setAlpha(disableClick && !selected ? 0.6f : 1f);
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }
}
