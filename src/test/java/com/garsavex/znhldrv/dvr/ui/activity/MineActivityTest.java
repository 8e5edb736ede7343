/*
 * Checks MineActivity's cache line, its clear-cache confirmation, and its help and about pages. A
 * 2048-byte file written into Glide's photo cache gives a non-zero size to show. After clearing,
 * the label must read "0B". Help and About are then opened from the intents the activity started.
 */
package com.garsavex.znhldrv.dvr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsavex.znhldrv.dvr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    @Test
    public void showsCacheSizeClearsItAndOpensHelpAndAbout() throws Exception {
        // Glide's singleton may still hold an earlier test's application: its cache is the one shown.
        File cache = Glide.getPhotoCacheDir(Glide.get(RuntimeEnvironment.getApplication()).getContext());
        // 2048 bytes should show as a KB value that does not start with 0.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "entry.0"))) {
            out.write(new byte[2048]);
        }
        MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        String before = activity.mBinding.txtCache.getText().toString();
        assertTrue(before, before.endsWith("KB") && !before.startsWith("0"));

        activity.clearCache(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.dialog_positive)).performClick();
        // Clearing may finish only later, so the test idles the looper until a toast appears or 10
        // s pass.
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.clear_cache_suc), ShadowToast.getTextOfLatestToast());
        assertEquals("0B", activity.mBinding.txtCache.getText().toString());

        activity.help(null);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // Only checks that HelpActivity sets up from the intent without failing.
        Robolectric.buildActivity(HelpActivity.class, help).setup();

        activity.about(null);
        Intent about = shadowOf(activity).getNextStartedActivity();
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The expected version is read from the package manager, so it must be non-empty and match
        // the about page's label.
        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertTrue(versionName.length() > 0);
        assertEquals(versionName, ((TextView) aboutActivity.findViewById(R.id.tv_app_version)).getText().toString());
    }
}
