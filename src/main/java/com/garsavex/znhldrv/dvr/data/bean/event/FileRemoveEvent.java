package com.garsavex.znhldrv.dvr.data.bean.event;

import com.garsavex.znhldrv.dvr.data.bean.FileDomain;

import java.util.List;

/**
 * Posted on "FILE_REMOVE": files deleted from the list with these from, whereFrom and type.
 */
public class FileRemoveEvent {
    public int from;
    public int whereFrom;
    public int type;
    public List<FileDomain> fileDomains;

    public FileRemoveEvent(int from, int whereFrom, int type, List<FileDomain> fileDomains) {
        this.from = from;
        this.whereFrom = whereFrom;
        this.type = type;
        this.fileDomains = fileDomains;
    }
}
