package com.garsavex.znhldrv.dvr.data.bean;

/**
 * One home-screen banner page: a drawable id.
 */
public class BannerBean {
    public int imageRes;

    public BannerBean(int imageRes) {
        this.imageRes = imageRes;
    }
}
