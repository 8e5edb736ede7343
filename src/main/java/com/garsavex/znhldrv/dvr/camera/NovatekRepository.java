/*
 * Caches the camera's menu definitions, movie sizes and current setting values, which are fetched
 * with synchronous camera commands and parsed by DomParseUtils. initDataSource runs the startup
 * sequence, and getState refills the value map read by getCurStateId and getCurState. getMenuItem
 * turns a command number into an ordered map of options. A single shared instance holds this
 * cache.
 */
package com.garsavex.znhldrv.dvr.camera;

import android.text.TextUtils;
import android.util.SparseArray;

import com.garsavex.znhldrv.dvr.camera.novatek.CGI;
import com.garsavex.znhldrv.dvr.camera.novatek.CameraUtils;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.MenuItem;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.MenuOption;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.MovieSizeItem;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NovatekRepository {

    private static NovatekRepository INSTANCE;

    private List<MenuItem> mMenuItems = null;

    private List<MovieSizeItem> mMovieSizeItems = null;

    /**
     * Keyed by command number; null until the first successful getState, and setCurStateId does
     * nothing while it is null.
     */
    private SparseArray<String> mCurStatusMap = null;

    public boolean needGetSetMenuItems = true;

    private NovatekRepository() {

    }

    public static NovatekRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (NovatekRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NovatekRepository();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A failed movie-size fetch aborts before any menu work, and getState runs only after the menu
     * items have loaded. Its result is ignored, so a true return does not guarantee the current
     * values were read.
     */
    public boolean initDataSource() {
        CameraUtils.syncTime();
        CameraUtils.getSdState();
        if (!getMovieSize()) {
            return false;
        }

        try {
            // Any exception from command 3037 is swallowed, so it never stops initialization.
            CameraUtils.sendCmdSync(3037, null);
        } catch (Exception e) {
        }

        // retry fetching the menu items, giving up after the fourth failed retry
        int retries = 0;
        while (!getMenuItems()) {
            if (CameraUtils.currentProduct == CameraUtils.PRODUCT.MEI_TONG) {
                CameraUtils.sendCmdUrlSync("http://" + CGI.BASE_IP + "/?custom=1&cmd=8099&str=8342f8b825f1e873562b76f8ba033301");
                try {
                    CameraUtils.sendCmdSync(3035, "");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // retries is compared before it is incremented, so failures occur at retries 0, 1, 2 and 3,
            // and the fourth failed fetch returns false.
            if (retries++ == 3)
                return false;
        }
        getState();
        return true;
    }

    /**
     * The |= operator still evaluates its right side, so both fetches run. If the menu fetch
     * succeeds and the movie-size fetch fails, the flag is false | true = true and the method
     * returns false, so the next call retries both. Once both succeed, later calls return true
     * without contacting the camera.
     */
    public boolean getSetMenuItems() {
        if (needGetSetMenuItems) {
            needGetSetMenuItems = !getMenuItems();
            needGetSetMenuItems |= !getMovieSize();
        }
        return !needGetSetMenuItems;
    }

    /**
     * Commands 2011 and 2003 look up the stored id in the fixed tables; others use the menu
     * options. Returns "" when cmd has no options or the lookup throws, and null when the id is
     * not a key.
     */
    public String getCurState(int cmd) {
        LinkedHashMap<String, String> options = getMenuItem(cmd);
        if (options != null) {
            try {
                return cmd == 2011 ? NovateCustomMenuItem.SENSOR_MAP.get(getCurStateId(cmd)) :
                        cmd == 2003 ? NovateCustomMenuItem.CYCLIC_RECORD_MAP.get(getCurStateId(cmd)) :
                                options.get(getCurStateId(cmd));
            } catch (Exception e) {
            }
        }
        return "";
    }

    public LinkedHashMap<String, String> getMenuItem(int cmd) {
        if (cmd == 2002) {
            if (CameraUtils.currentProduct != CameraUtils.PRODUCT.MEI_TONG) {
                return NovateCustomMenuItem.WANHUI_RECORD_SIZE_MAP;
            }
            return NovateCustomMenuItem.MEITONG_RECORD_SIZE_MAP;
        }else if (cmd == 2011){
            return NovateCustomMenuItem.SENSOR_MAP;
        }else if (cmd == 2003){
            // The copy drops "0" from the offered choices without changing the static table, which
            // getCurState still uses, so a stored "0" keeps its label.
            LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
            result.putAll(NovateCustomMenuItem.CYCLIC_RECORD_MAP);
            result.remove("0");
            return result;
        }

        if (mMenuItems != null) {
            for (MenuItem menuItem : mMenuItems) {
                if (menuItem.getCmd() == cmd) {
                    // Each option's index, as a string, maps to its id; a repeated index keeps the
                    // later id. Only the first menu item with this command is used.
                    LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
                    for (MenuOption mo : menuItem.getOption()) {
                        result.put(String.valueOf(mo.getIndex()), mo.getId());
                    }
                    return result;
                }
            }
        }
        return null;
    }

    public String getCurStateId(int cmd) {
        return mCurStatusMap != null ? mCurStatusMap.get(cmd) : null;
    }

    public void setCurStateId(int cmd, String curStateId) {
        if (mCurStatusMap == null) {
            return;
        }

        mCurStatusMap.put(cmd, curStateId);
    }

    /**
     * An empty reply or any exception returns false and leaves mMovieSizeItems unchanged.
     */
    private boolean getMovieSize() {
        try {
            String result = CameraUtils.sendCmdSync(3030, null);
            if (!TextUtils.isEmpty(result)) {
                DomParseUtils parseUtils = new DomParseUtils();
                mMovieSizeItems = parseUtils.queryMovieSizeXml(new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8)));
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * An empty reply, an IOException or a parse failure returns false and keeps the previous
     * mMenuItems.
     */
    public boolean getMenuItems() {
        try {
            String xml = CameraUtils.sendSync(CGI.URL_QUERY_MENUITEM, null);
            if (!TextUtils.isEmpty(xml)) {
                try {
                    DomParseUtils parseUtils = new DomParseUtils();
                    mMenuItems = parseUtils.queryMenuItemXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean getState() {
        String msg = null;
        try {
            msg = CameraUtils.sendCmdSync(3014, "");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(msg))
            return false;

        DomParseUtils domParseUtils = new DomParseUtils();
        domParseUtils.parseState(msg);

        // Clearing first stops commands missing from the newest reply from keeping stale values;
        // keys that are not integers are skipped.
        if (mCurStatusMap == null) {
            mCurStatusMap = new SparseArray<>();
        } else {
            mCurStatusMap.clear();
        }
        for (Map.Entry<String, String> entry : domParseUtils.stateMap.entrySet()) {
            try {
                mCurStatusMap.put(Integer.parseInt(entry.getKey()), entry.getValue());
            } catch (Exception e) {
                continue;
            }
        }
        // Only the exact string "1" counts as recording; a missing entry means not recording.
        CameraUtils.isRecording = "1".equals(getCurStateId(2001));

        return true;
    }

    public List<FileDomain> getFileList() throws Exception {
        return CameraUtils.getFileList();
    }
}
