/*
 * Lists the choices for one device option and sends the one the user picks. The caller passes the
 * option id and a title resource through start. The choices come from NovatekSettingVM.getMenuItem
 * as key-to-label pairs, and the current key from NovatekRepository marks the row that starts
 * checked. A pick sends its key with set, and only a successful reply updates the cache and moves
 * the check mark.
 */
package com.garsavex.znhldrv.dvr.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garsavex.libcommon.utils.ToastUtil;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;
import com.garsavex.znhldrv.dvr.camera.vm.NovatekSettingVM;
import com.garsavex.znhldrv.dvr.databinding.ActivityDeviceSubSettingBinding;
import com.garsavex.znhldrv.dvr.ui.view.dialog.DialogManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceSubSettingActivity extends BaseActivity<ActivityDeviceSubSettingBinding> {

    /**
     * cmdId picks the option, and name is a string resource id used as the screen title.
     */
    public static void start(Context context, int cmdId, int name) {
        Intent intent = new Intent(context, DeviceSubSettingActivity.class);
        intent.putExtra("cmdId", cmdId);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_device_sub_setting;
    }

    private NovatekSettingVM settingVM;

    @Override
    protected void initData(Bundle savedInstanceState) {
        settingVM = new ViewModelProvider(this).get(NovatekSettingVM.class);

        try {
            Intent intent = getIntent();
            // A missing option id reads as 0, and a missing title reads as -1, which keeps the
            // default title.
            int cmdId = intent.getIntExtra("cmdId", 0);
            int name = intent.getIntExtra("name", -1);
            if(name!=-1){
                customSetTitle(name);
            }

            // A null map ends setup early, so no adapter is attached and the list stays empty.
            LinkedHashMap<String, String> menuItem = settingVM.getMenuItem(cmdId);
            if (menuItem == null) {
                return;
            }
            settingItemAdapter = new SettingItemAdapter();
            mBinding.listView.setLayoutManager(new LinearLayoutManager(this));
            // A tap on the row that is already checked is ignored, so no request repeats the
            // current value.
            settingItemAdapter.setOnItemClickListener((adapter, view, position) -> {
                Menu menu = (Menu) adapter.getData().get(position);
                if (settingItemAdapter.getLastSelected() != null && settingItemAdapter.getLastSelected().index.equals(menu.index)) {
                    return;
                }
                changeStatus(cmdId, menu);
            });
            // The map's iteration order becomes the row order. The row whose key equals the
            // current state id starts checked and becomes the adapter's last selection; if no key
            // matches, no row is checked.
            String defaultSelectId = NovatekRepository.getInstance().getCurStateId(cmdId);
            List<Menu> menuList = new ArrayList<>();
            Menu menu;
            for (Map.Entry<String, String> entry : menuItem.entrySet()) {
                menu = new Menu(entry.getKey(), entry.getValue());
                if (menu.index.equals(defaultSelectId)) {
                    menu.isSelected = true;
                    settingItemAdapter.setLastSelected(menu);
                }
                menuList.add(menu);
            }

            settingItemAdapter.addData(menuList);
            mBinding.listView.setAdapter(settingItemAdapter);
        } catch (Exception e) {
        }
    }

    private SettingItemAdapter settingItemAdapter;

    private void changeStatus(int cmdId, Menu curr) {
        DialogManager.showLoading(R.string.processing);
        // On success the key is cached so DeviceSettingActivity shows it on return, the check
        // moves from the old row to this one, and the whole list redraws. On failure only the
        // toast appears and the selection stays.
        settingVM.set(cmdId, curr.index).observe(this, result -> {
            DialogManager.hideDialog();
            if (result) {
                ToastUtil.showShortToast(this, R.string.setting_suc);
                // 属性要通知到setting
                settingVM .cacheSet(cmdId, curr.index);
                curr.isSelected = true;
                if (settingItemAdapter.getLastSelected() != null) {
                    settingItemAdapter.getLastSelected().isSelected = false;
                }
                settingItemAdapter.setLastSelected(curr);
                settingItemAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showShortToast(this, R.string.setting_fail);
            }
        });
    }

    /**
     * mLastSelected tracks the single checked row, so a new pick can clear it without scanning the
     * list.
     */
    private static class SettingItemAdapter extends BaseQuickAdapter<Menu, BaseViewHolder> {
        private Menu mLastSelected;

        public void setLastSelected(Menu lastSelected) {
            mLastSelected = lastSelected;
        }

        public SettingItemAdapter() {
            super(R.layout.item_simple);
        }

        public Menu getLastSelected() {
            return mLastSelected;
        }

        @Override
        protected void convert(BaseViewHolder holder, Menu item) {
            // The check icon is visible only on the row flagged as selected.
            holder.setVisible(R.id.iv_select, item.isSelected);
            holder.setText(R.id.tv_name, item.name);
        }
    }

    /**
     * One choice: index is the key sent to the device, and name is the label shown.
     */
    public static class Menu {
        String index, name;
        boolean isSelected;

        public Menu(String index, String name) {
            this.index = index;
            this.name = name;
        }
    }
}
