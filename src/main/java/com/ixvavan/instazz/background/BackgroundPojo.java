package com.ixvavan.instazz.background;

import com.ixvavan.instazz.model.StrikerCategory;

/** A row of the store tab's list: the fields and download state of StrikerCategory. */
public class BackgroundPojo extends StrikerCategory {
    private String date;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
