/*
 * Plain selectable row; defaults are code -1, label "not defined", unselected.
 */
package app.budget;

public final class ListItem {
    public int code;
    public String label;
    public boolean selected;

    public ListItem() {
        code = -1;
        label = "not defined";
        selected = false;
    }
}
