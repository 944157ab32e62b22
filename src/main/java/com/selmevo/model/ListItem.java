package com.selmevo.model;

/**
 * A list row: the title holds the id, the subtitle the name shown, plus a checked flag.
 * setId and setVehicleType fill the same two values.
 */
public class ListItem {

    private String title;
    private String subtitle;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.title = id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setVehicleType(String vehicleType) {
        this.subtitle = vehicleType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
