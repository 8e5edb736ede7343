/*
 * Lets the user change the camera's Wi-Fi password. The toolbar button runs checkCameraSetting,
 * which validates the two entries, asks for confirmation and passes the confirmed value to
 * modifyPwd. modifyPwd sends it through NovatekSettingVM and, once the camera accepts, stores it
 * locally and directs the user back to MainActivity to reconnect with it.
 */
package com.garsavex.znhldrv.dvr.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.garsavex.libcommon.utils.SpUtils;
import com.garsavex.znhldrv.dvr.MainActivity;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;
import com.garsavex.znhldrv.dvr.camera.vm.NovatekSettingVM;
import com.garsavex.znhldrv.dvr.ui.view.dialog.DialogManager;
import com.garsavex.znhldrv.dvr.ui.view.dialog.NoticeDialog;
import com.garsavex.znhldrv.dvr.ui.view.dialog.SingleBtnDialog;

public class WifiPwdSettingActivity extends BaseActivity {

    private TextView rightText;
    private EditText mEtPassword;
    private EditText mEtConfirm;

    NovatekSettingVM settingVM;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        settingVM = new ViewModelProvider(this).get(NovatekSettingVM.class);
        mEtPassword = findViewById(R.id.newPsw_edt);
        // Both fields mask what is typed.
        mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtConfirm = findViewById(R.id.confirmPwd_edt);
        mEtConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
        rightText = findViewById(R.id.toolbar_right);
        rightText.setText(R.string.ok);
    }

    @Override
    public void initEvent() {
        rightText.setOnClickListener(view -> checkCameraSetting());
    }

    private void checkCameraSetting() {
        String password = mEtPassword.getText().toString();
        String confirm = mEtConfirm.getText().toString();

        // Checks run in order and the first match wins: an empty confirmation is reported as too
        // short, while an empty password with a filled confirmation falls to the mismatch message.
        if (TextUtils.isEmpty(confirm)) {
            new SingleBtnDialog(this).setMessage(R.string.new_password_insufficient_length).show();
        } else if (!password.equals(confirm)) {
            new SingleBtnDialog(this).setMessage(R.string.password_and_confirm_password_not_same).show();
            // 密码长度不能小于8个字符或者不能超过15个字符
        } else if (confirm.length() < 8 || confirm.length() > 15) {
            new SingleBtnDialog(this).setMessage(R.string.create_password_815_characters).show();
        } else {
            NoticeDialog noticeDialog = new NoticeDialog(this);
            noticeDialog.setTitle(getString(R.string.warn))
                    .setMessage(R.string.change_wifi_password_confirm)
                    .setPositiveClickListener(getString(R.string.ok), () -> {
                        // confirm equals password by this point, so either value could be passed.
                        modifyPwd(confirm);
                    }).show();
        }
    }

    private void modifyPwd(String password) {
        DialogManager.showLoading(R.string.processing);
        // The loading dialog is hidden on both paths before the next dialog is shown.
        settingVM.setWifiPwd(password).observe(this, state -> {
            if (!state) {
                DialogManager.hideDialog();
                new SingleBtnDialog(this).setMessage(R.string.setting_fail).show();
                return;
            }
            // The password is saved locally once the camera has accepted it.
            SpUtils.putString("DEVICE_PWD", password);
            DialogManager.hideDialog();
            SingleBtnDialog singleBtnDialog = new SingleBtnDialog(this).setTitle(getString(R.string.setting_suc))
                    .setMessage(R.string.reconnect_new_password)
                    .setPositiveClickListener(getString(R.string.ok), () -> {
                        Intent intent = new Intent(WifiPwdSettingActivity.this, MainActivity.class);
                        startActivity(intent);
                    });
            // Not cancellable, so the only way out is the button that opens MainActivity.
            singleBtnDialog.setCancelable(false);
            singleBtnDialog.show();
        });
    }
}
