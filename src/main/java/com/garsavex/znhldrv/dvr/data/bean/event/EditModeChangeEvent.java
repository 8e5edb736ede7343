package com.garsavex.znhldrv.dvr.data.bean.event;

/**
 * Posted on "EDIT_MODE"; state 0 = edit mode left.
 */
public class EditModeChangeEvent {
    public int state;

    public EditModeChangeEvent(int state) {
        this.state = state;
    }
}
