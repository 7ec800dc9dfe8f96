package com.evravan.jewelflowpro.utils.jfview.widget.searchableSpinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;

import java.util.ArrayList;

/**
 * CustomSearchableSpinner over a list of SearchableSpinnerItem: shows their names and reports the
 * name and id of the entry the user picks to ItemSelectedListener.
 */
public class SearchableSpinner extends CustomSearchableSpinner {

    private ArrayList<SearchableSpinnerItem> items = new ArrayList<>();
    private ItemSelectedListener itemSelectedListener;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills the spinner with the names and selects the entry whose id equals selected. */
    public void InitSpinnerDialog(ArrayList<SearchableSpinnerItem> items, String listType, String selected) {
        this.items = items;
        ArrayList<String> labels = new ArrayList<>();
        int selectedIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            labels.add(items.get(i).getName());
            if (items.get(i).getId().equals(selected)) selectedIndex = i;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        if (!items.isEmpty()) setSelection(selectedIndex);
    }

    public void hideSearch(boolean hide) {
        setShowSearch(!hide);
    }

    public void setOnItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    protected void onItemPicked(int position) {
        super.onItemPicked(position);
        if (itemSelectedListener != null) {
            itemSelectedListener.OnItemSelected(items.get(position).getName(), items.get(position).getId());
        }
    }
}
