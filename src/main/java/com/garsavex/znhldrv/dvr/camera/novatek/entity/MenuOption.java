/*
 * Mutable holder that pairs a string id and an integer index, reached through getters and setters,
 * with a public selection flag.
 */
package com.garsavex.znhldrv.dvr.camera.novatek.entity;

public class MenuOption {

    private String Id;
    public boolean isSelected;

    private int Index;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }

}
