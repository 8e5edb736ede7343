/*
 * Holds fixed option tables that map each setting value string to a localized label, with
 * LinkedHashMap keeping the choices in the order written. NovatekRepository serves these tables
 * for commands 2002, 2003 and 2011 in place of the camera's own menu options.
 */
package com.garsavex.znhldrv.dvr.camera;

import com.garsavex.libcommon.global.AppGlobals;
import com.garsavex.znhldrv.dvr.R;

import java.util.LinkedHashMap;

public class NovateCustomMenuItem {
    /**
     * Labels are resolved once in the static initializer, so AppGlobals.getApplication() must be
     * available before this class is first used, and the text keeps the locale active at that
     * moment.
     */
    public static final LinkedHashMap<String,String> SENSOR_MAP = new LinkedHashMap<String,String>(){
        {
            put("0", AppGlobals.getApplication().getString(R.string.setting_gsensor_off));
            put("1", AppGlobals.getApplication().getString(R.string.setting_gsensor_low));
            put("2", AppGlobals.getApplication().getString(R.string.setting_gsensor_medium));
            put("3", AppGlobals.getApplication().getString(R.string.setting_gsensor_high));
        }
    };

    public static final LinkedHashMap<String,String> CYCLIC_RECORD_MAP = new LinkedHashMap<String,String>(){
        {
            put("0", AppGlobals.getApplication().getString(R.string.recordmode_off));
            put("1", AppGlobals.getApplication().getString(R.string.recordmode_1min));
            put("2", AppGlobals.getApplication().getString(R.string.recordmode_3min));
            put("3", AppGlobals.getApplication().getString(R.string.recordmode_5min));
        }
    };
    /**
     * The two record-size tables give the same labels under different value keys;
     * NovatekRepository picks one by CameraUtils.currentProduct.
     */
    public static final LinkedHashMap<String,String> MEITONG_RECORD_SIZE_MAP = new LinkedHashMap<String,String>(){
        {
            put("0", AppGlobals.getApplication().getString(R.string.record_size_1080));
            put("1", AppGlobals.getApplication().getString(R.string.record_size_720));
        }
    };

    public static final LinkedHashMap<String,String> WANHUI_RECORD_SIZE_MAP = new LinkedHashMap<String,String>(){
        {
            put("11", AppGlobals.getApplication().getString(R.string.record_size_1080));
            put("14", AppGlobals.getApplication().getString(R.string.record_size_720));
        }
    };
}
