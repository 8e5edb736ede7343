/*
 * Final class with no members, so it holds nothing and cannot be subclassed.
 */
package com.garsavex.znhldrv.dvr.camera.novatek.setting;

public final class StaticOptionTable {

}
