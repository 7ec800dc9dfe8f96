/*
 * Holds one status entry as plain data: a title, a count kept as text, background and foreground
 * colours as strings, and a selected flag. Only the selected flag has a setter, so it is the one
 * value that can change after construction.
 */
package com.evravan.jewelflowpro.feature_kam;

public class StatusData {
    private String title;
    private String count;
    private boolean selected;
    private String bgColor;
    private String fgColor;

    public StatusData(String title, String count, boolean selected, String bgColor, String fgColor) {
        this.title = title;
        this.count = count;
        this.selected = selected;
        this.bgColor = bgColor;
        this.fgColor = fgColor;
    }

    public String getTitle() {
        return this.title;
    }

    public String getCount() {
        return this.count;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public String getFgColor() {
        return this.fgColor;
    }
}
