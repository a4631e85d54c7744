package com.norvomex.main.model;

/**
 * An expired class found when clearing space: its type id and class id.
 */
public class ClearItem {
    private int typeId;
    private int classid;

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }
}
