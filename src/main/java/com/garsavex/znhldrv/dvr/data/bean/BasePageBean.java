package com.garsavex.znhldrv.dvr.data.bean;

/**
 * Reply type for camera requests whose body is not read.
 */
public class BasePageBean {
}
