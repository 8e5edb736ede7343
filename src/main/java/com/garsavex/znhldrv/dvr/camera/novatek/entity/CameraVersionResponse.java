/*
 * Plain holder of five public string fields with no behavior of its own.
 */
package com.garsavex.znhldrv.dvr.camera.novatek.entity;

public class CameraVersionResponse {

    public String cmd;
    public String status;
    public String string;
    public String value;
    public String chip;

}
