/*
 * Pairs a display name with a selected flag for a checklist row. The name is set only by the
 * constructor, while the flag can change. The no-argument constructor leaves the name null and the
 * flag false.
 */
package com.selmevo.model;

import java.io.Serializable;

public class SelectableItem implements Serializable {

    private String name;
    private boolean selected;

    public SelectableItem() {

    }
    public SelectableItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

}
