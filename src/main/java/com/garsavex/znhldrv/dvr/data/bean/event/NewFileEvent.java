package com.garsavex.znhldrv.dvr.data.bean.event;

/**
 * Posted on "HAS_NEW_FILE": a file saved at path, for list type (1 video, 2 photo, 3 other) of
 * album from (0 phone, 1 camera).
 */
public class NewFileEvent {
    public String path;
    public int type;
    public int from;

    public NewFileEvent(String path, int type, int from) {
        this.path = path;
        this.type = type;
        this.from = from;
    }
}
