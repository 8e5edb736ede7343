/*
 * Callback interface with one method, transferred, which receives a long count.
 */
package com.garsavex.znhldrv.dvr.net.httputils;

public interface ProgressListener {
    void transferred(long num);
}
