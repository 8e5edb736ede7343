package com.garsavex.znhldrv.dvr.camera.novatek.entity;

/**
 * One recording size the camera offers (3030). Plain holder with public fields.
 */
public class MovieSizeItem {

    public String name;
    public int index;
    public String size;

}
