package com.norvomex.main.model;

/**
 * A resource file due to be played now (a row of t_blsource_info_detail).
 */
public class CurrentBillList {
    private String filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
