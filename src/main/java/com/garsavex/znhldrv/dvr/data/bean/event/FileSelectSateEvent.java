package com.garsavex.znhldrv.dvr.data.bean.event;

/**
 * Posted on "FILE_SELECT_STATE"; state 1 = some file selected, 0 = none.
 */
public class FileSelectSateEvent {
    public int state;

    public FileSelectSateEvent(int state) {
        this.state = state;
    }
}
