/*
 * Lets the user rename the camera's Wi-Fi network by entering a four-character suffix that is
 * appended to a fixed prefix. initData reads the stored SSID and shows it without the prefix as
 * the hint; the toolbar button runs checkCameraSetting, which validates the entry, asks for
 * confirmation, sends the full name through NovatekSettingVM and, on success, saves it and sends
 * the user back to MainActivity to reconnect.
 */
package com.garsavex.znhldrv.dvr.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.garsavex.libcommon.utils.SpUtils;
import com.garsavex.znhldrv.dvr.MainActivity;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;
import com.garsavex.znhldrv.dvr.camera.vm.NovatekSettingVM;
import com.garsavex.znhldrv.dvr.data.Constant;
import com.garsavex.znhldrv.dvr.ui.view.dialog.DialogManager;
import com.garsavex.znhldrv.dvr.ui.view.dialog.NoticeDialog;
import com.garsavex.znhldrv.dvr.ui.view.dialog.SingleBtnDialog;

public class WifiNameSettingActivity extends BaseActivity {

    private EditText editText;
    private TextView rightText ;
    private String mLastHint;

    NovatekSettingVM settingVM;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_modify_ssid;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        settingVM = new ViewModelProvider(this).get(NovatekSettingVM.class);
        editText = findViewById(R.id.edt_name);
        rightText= findViewById(R.id.toolbar_right);
        rightText.setText(R.string.ok);
        String deviceName = SpUtils.getString(Constant.SpKey.DEVICE_SSID, "");
        // replace removes every occurrence of the prefix, not just a leading one; with no stored
        // SSID the hint is empty.
        mLastHint = deviceName.replace("HONDA-", "");
        editText.setHint(mLastHint);
    }

    @Override
    protected void initEvent() {
        rightText.setOnClickListener(view -> checkCameraSetting());
    }


    private void checkCameraSetting() {
        String name = editText.getText().toString();
        // Checks run in order and the first match wins: an entry equal to the current suffix is
        // rejected as unchanged before the empty and length checks, so with an empty hint an empty
        // entry is reported here.
        if (name.equals(mLastHint)) {
            new SingleBtnDialog(this).setMessage(R.string.wifi_name_same).show();
        } else if (TextUtils.isEmpty(name)) {
            new SingleBtnDialog(this).setMessage(R.string.enter_wifi_name).show();
        } else if (name.length() != 4) {
            new SingleBtnDialog(this).setMessage(R.string.ssid_rule).show();
        } else {
            NoticeDialog noticeDialog = new NoticeDialog(this);
            noticeDialog.setTitle(getString(R.string.warn));
            noticeDialog.setMessage(R.string.change_wifi_name_confirm);
            noticeDialog.setPositiveClickListener(getString(R.string.ok), () -> {
                noticeDialog.dismiss();
                DialogManager.showLoading(R.string.processing);
                // The full SSID sent is the prefix plus the four characters, and the loading
                // dialog is hidden on either result.
                settingVM.setWifiName("HONDA-" + name).observe(this, state -> {
                    DialogManager.hideDialog();
                    if (!state) {
                        new SingleBtnDialog(this).setMessage(R.string.setting_fail).show();
                        return;
                    }
                    // The new name is stored once the camera has accepted it, and the user is told
                    // to reconnect.
                    SpUtils.putString(Constant.SpKey.DEVICE_SSID, "HONDA-" + name);
                    new SingleBtnDialog(this).setMessage(R.string.reconnect_new_name)
                            .setPositiveClickListener(getString(R.string.ok), () -> {
                                startActivity(new Intent(this, MainActivity.class));
                            }).show();
                });
            });
            // Not cancellable, so the dialog closes only through its buttons.
            noticeDialog.setCancelable(false);
            noticeDialog.show();
        }
    }
}
