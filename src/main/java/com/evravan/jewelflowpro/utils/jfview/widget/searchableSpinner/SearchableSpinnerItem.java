/*
 * Immutable String id and display name; SearchableSpinner shows the name, and matches the
 * preselection and reports the pick by id.
 */
package com.evravan.jewelflowpro.utils.jfview.widget.searchableSpinner;

public class SearchableSpinnerItem {
    private String id;
    private String name;

    public SearchableSpinnerItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
