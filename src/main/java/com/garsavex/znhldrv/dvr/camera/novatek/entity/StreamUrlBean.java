/*
 * Holds two public live-view link strings that the preview view model reads to override its
 * default links.
 */
package com.garsavex.znhldrv.dvr.camera.novatek.entity;

public class StreamUrlBean {

    public String MovieLiveViewLink;
    public String PhotoLiveViewLink;

    @Override
    public String toString() {
        // String concatenation prints null for a link that was never set.
        return "StreamUrlBean{" +
                "MovieLiveViewLink='" + MovieLiveViewLink + '\'' +
                ", PhotoLiveViewLink='" + PhotoLiveViewLink + '\'' +
                '}';
    }

}
