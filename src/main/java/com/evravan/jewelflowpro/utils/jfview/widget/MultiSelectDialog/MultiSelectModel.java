/*
 * Immutable id and display name for one MultiSelectDialog row; the Integer id is matched against
 * preselected ids with equals.
 */
package com.evravan.jewelflowpro.utils.jfview.widget.MultiSelectDialog;

public class MultiSelectModel {
    private Integer id;
    private String name;

    public MultiSelectModel(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
