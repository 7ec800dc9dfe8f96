package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.evravan.jewelflowpro.R;

import java.util.ArrayList;

/**
 * A Spinner that opens a dialog (title, search box, list) instead of its drop-down. Picking an
 * entry selects it as Spinner.setSelection does, so OnItemSelectedListener is told as usual.
 */
public class CustomSearchableSpinner extends AppCompatSpinner {

    /**
     * An empty title gives the dialog an empty title line.
     */
    private String title = "";
    private boolean showSearch = true;

    public CustomSearchableSpinner(Context context) {
        this(context, null);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Protected, so only subclasses and classes in this package can hide the search box.
     */
    protected void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    /** Called with the position the user picked in the dialog. */
    protected void onItemPicked(int position) {
        setSelection(position);
    }

    @Override
    public boolean performClick() {
        // Returns false with no dialog when there is no adapter or the view is disabled.
        if (getAdapter() == null || !isEnabled()) return false;
        final ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < getAdapter().getCount(); i++) {
            // Labels come from each item's string form, "null" for a null item, and are taken once
            // when the dialog opens.
            labels.add(String.valueOf(getAdapter().getItem(i)));
        }
        final ArrayList<Integer> shown = new ArrayList<>();
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        // An empty query matches every label, since contains("") is always true, so the dialog
        // opens with the full list.
        filter(labels, "", shown, listAdapter);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, 0, padding, 0);
        EditText search = new EditText(getContext());
        search.setSingleLine();
        search.setHint(R.string.jf_search_hint);
        search.setVisibility(showSearch ? VISIBLE : GONE);
        content.addView(search);
        ListView list = new ListView(getContext());
        list.setAdapter(listAdapter);
        content.addView(list);

        // show() returns the dialog, which the item-click handler needs in order to dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(labels, s.toString(), shown, listAdapter);
            }
        });
        // position is the row in the filtered list and shown maps it back; for example, with Gold,
        // Silver and Rose gold and the query "gold", shown is [0, 2], so tapping row 1 selects
        // adapter position 2.
        list.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            onItemPicked(shown.get(position));
        });
        return true;
    }

    private static void filter(ArrayList<String> labels, String query, ArrayList<Integer> shown, ArrayAdapter<String> listAdapter) {
        shown.clear();
        listAdapter.clear();
        // The query is trimmed and both sides are lower-cased in the default locale, so " GOLD "
        // matches "Rose gold".
        String q = query.trim().toLowerCase();
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).toLowerCase().contains(q)) {
                shown.add(i);
                listAdapter.add(labels.get(i));
            }
        }
    }
}
