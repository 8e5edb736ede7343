/*
 * Hosts a tabbed file browser that switches among three FileListFragment children, one per file
 * category, inside R.id.container. initData reads the source and entry arguments, picks a view
 * model for that source and shows a loading dialog. Once the view model's init succeeds, it loads
 * the lists and gives each child its own list before showing the current tab. currentShowTag is
 * the shared state: showFragment updates it, and download, delete, share, setEditMode and
 * selectAll forward to the child registered under it. Event-bus messages turn edit mode off and
 * append newly captured files to the matching child.
 */
package com.garsavex.znhldrv.dvr.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.garsavex.libcommon.extension.LiveDataBus;
import com.garsavex.libcommon.utils.SingleChoiceAdapter;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseFragment;
import com.garsavex.znhldrv.dvr.data.Constant;
import com.garsavex.znhldrv.dvr.data.LocalFileRepository;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;
import com.garsavex.znhldrv.dvr.data.bean.event.EditModeChangeEvent;
import com.garsavex.znhldrv.dvr.data.bean.event.NewFileEvent;
import com.garsavex.znhldrv.dvr.databinding.FragmentFileBinding;
import com.garsavex.znhldrv.dvr.ui.fragment.FileListFragment;
import com.garsavex.znhldrv.dvr.ui.view.dialog.DialogManager;
import com.garsavex.znhldrv.dvr.vm.AbstractFileVM;
import com.garsavex.znhldrv.dvr.vm.FileVMFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileFragment extends BaseFragment<FragmentFileBinding> {

    /**
     * Chosen by FileVMFactory from mFileFrom; it supplies the init and list-loading LiveData, the
     * three category lists and the per-date group counts that hasNewFile updates.
     */
    AbstractFileVM abstractFileVM;

    private static final String TAG_VIDEO = "TAG_VIDEO";
    private static final String TAG_PHOTO = "TAG_PHOTO";
    private static final String TAG_OTHER = "TAG_OTHER";

    /**
     * Read from the arguments in initData, where a missing key gives 0; mFileFrom is compared with
     * Constant.FileFrom values for button visibility and with NewFileEvent.from to filter events.
     */
    int mFileFrom = 0;
    int mWhereFrom = 0;


    private FileListFragment videoFragment;
    private FileListFragment photoFragment;
    private FileListFragment otherFragment;

    SingleChoiceAdapter singleChoiceAdapter;

    /**
     * Starts on the video tab to match singleChoiceAdapter.select(0); it names the child hidden on
     * the next switch and the one the action methods address.
     */
    private String currentShowTag = TAG_VIDEO;

    /**
     * These bundle keys must match the ones initData reads; a fragment built without this factory
     * has null arguments, and initData would then throw.
     */
    public static FileFragment newInstance(int fileFrom, int whereFrom) {
        FileFragment fragment = new FileFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("fileFrom", fileFrom);
        bundle.putInt("whereFrom", whereFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_file;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mFileFrom = getArguments().getInt("fileFrom");
        mWhereFrom = getArguments().getInt("whereFrom");

        abstractFileVM = FileVMFactory.getFileVM(getActivity(), mFileFrom);

        if (mFileFrom == Constant.FileFrom.DEVICE) {
            mBinding.txtOther.setText(R.string.urgent);
        }
        mBinding.downloadBtn.setVisibility(mFileFrom == Constant.FileFrom.DEVICE ? View.VISIBLE : View.GONE);
        if (mFileFrom == Constant.FileFrom.LOCAL) {
            // currentShowTag is still TAG_VIDEO here, so local sources start with the share button
            // hidden.
            mBinding.shareBtn.setVisibility(currentShowTag.equals(TAG_VIDEO) ? View.GONE : View.VISIBLE);
        }

        singleChoiceAdapter = new SingleChoiceAdapter(mBinding.layoutSegment);
        singleChoiceAdapter.select(0);

        // The dialog stays up until init reports false or getFileList's callback runs, which hides
        // it whether or not the load succeeded.
        DialogManager.showLoading(R.string.loading);
        abstractFileVM.init().observe(this, success -> {
            if (success) {
                //加载文件列表
                getFileList();
            } else {
                DialogManager.hideDialog();
            }
        });

        // Type arguments 1, 2 and 3 pair with tab positions 0, 1 and 2; the children are only
        // created here, and showFragment adds each one to the container the first time it is
        // shown.
        if (videoFragment == null) {
            videoFragment = FileListFragment.newInstance(1, mFileFrom, mWhereFrom);
        }
        if (photoFragment == null) {
            photoFragment = FileListFragment.newInstance(2, mFileFrom, mWhereFrom);
        }
        if (otherFragment == null) {
            otherFragment = FileListFragment.newInstance(3, mFileFrom, mWhereFrom);
        }
    }

    public void getFileList() {
        FragmentActivity fragmentActivity = getActivity();
        // A detached fragment has no activity to observe with, so the load is skipped.
        if (fragmentActivity == null) return;
        abstractFileVM.getFileList().observe(fragmentActivity, aBoolean -> {
            DialogManager.hideDialog();
            if (aBoolean) {
                List<FileDomain> videos = abstractFileVM.getVideos();
                List<FileDomain> photos = abstractFileVM.getPhotos();
                List<FileDomain> others = abstractFileVM.getOthers();

                videoFragment.setData(videos);
                photoFragment.setData(photos);
                otherFragment.setData(others);

                // On the first load this adds the current child; on later loads, hiding and
                // showing the same child in one transaction leaves it visible.
                showFragment(currentShowTag);
            }
        });
    }

    /**
     * Hides the child under the old tag, then shows the target if it is already added, or adds the
     * matching preset child under its tag. currentShowTag is updated even for a tag other than the
     * three constants; in that case the old child is hidden and nothing replaces it.
     */
    private void showFragment(String showTag) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        Fragment currentShowFragment = getChildFragmentManager().findFragmentByTag(currentShowTag);
        if (currentShowFragment != null) {
            fragmentTransaction.hide(currentShowFragment);
        }
        Fragment willShow = getChildFragmentManager().findFragmentByTag(showTag);
        if (willShow == null) {
            switch (showTag) {
                case TAG_VIDEO: {
                    fragmentTransaction.add(R.id.container, videoFragment, TAG_VIDEO);
                    break;
                }
                case TAG_PHOTO: {
                    fragmentTransaction.add(R.id.container, photoFragment, TAG_PHOTO);
                    break;
                }
                case TAG_OTHER: {
                    fragmentTransaction.add(R.id.container, otherFragment, TAG_OTHER);
                    break;
                }
            }
        } else {
            fragmentTransaction.show(willShow);
        }
        fragmentTransaction.commit();
        currentShowTag = showTag;
    }

    /**
     * Acts on the visible child only, and does nothing before that child has been added, for
     * example while the first list load is pending.
     */
    public void download() {
        FileListFragment fileFragment = (FileListFragment) getChildFragmentManager().findFragmentByTag(currentShowTag);
        if (fileFragment != null) {
            fileFragment.download();
        }
    }

    public void delete() {
        FileListFragment fileFragment = (FileListFragment) getChildFragmentManager().findFragmentByTag(currentShowTag);
        if (fileFragment != null) {
            fileFragment.delete();
        }
    }

    public void share() {
        FileListFragment fileFragment = (FileListFragment) getChildFragmentManager().findFragmentByTag(currentShowTag);
        if (fileFragment != null) {
            fileFragment.share();
        }
    }

    @Override
    protected void initEvent() {
        // Only state 0 is handled: it re-enables tabs and hides the action bar, but leaves the
        // trash button and the child's edit state alone, unlike setEditMode.
        LiveDataBus.get().with(Constant.Event.EDIT_MODE, EditModeChangeEvent.class).observe(this, event -> {
            if (event.state == 0) {
                singleChoiceAdapter.setEnable(true);
                mBinding.bottomLayout.setVisibility(View.GONE);
            }
        });

        LiveDataBus.get().with(Constant.Event.HAS_NEW_FILE, NewFileEvent.class).observe(this, new Observer<NewFileEvent>() {
            @Override
            public void onChanged(NewFileEvent newFileEvent) {
                // Events from the other file source are dropped, so each instance appends only its
                // own source's files.
                if (mFileFrom == newFileEvent.from) {
                    hasNewFile(newFileEvent);
                }

            }
        });

        singleChoiceAdapter.setOnItemClickListener((position, view) -> {

            if (videoFragment == null) {
                return;
            }
            // Positions 0 to 2 follow the segment order; any other position skips the switch but
            // still refreshes the buttons.
            switch (position) {
                case 0: {
                    showFragment(TAG_VIDEO);
                    break;
                }
                case 1: {
                    showFragment(TAG_PHOTO);
                    break;
                }
                case 2: {
                    showFragment(TAG_OTHER);
                    break;
                }
            }
            mBinding.downloadBtn.setVisibility(mFileFrom == Constant.FileFrom.DEVICE ? View.VISIBLE : View.GONE);
            if (mWhereFrom == 0) {
                mBinding.shareBtn.setVisibility(View.VISIBLE);
            } else {
                mBinding.shareBtn.setVisibility(View.GONE);
            }
        });
        mBinding.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        mBinding.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        mBinding.trashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    /**
     * Files the new item under the text of its time before the first space. With no count yet for
     * that key, or a count of 0, a header item with itemType -99 goes ahead of the file and the
     * count becomes 1. With a count of 2, only the file is sent and the count becomes 3. The count
     * map belongs to the view model, so counts carry over between events.
     */
    private void hasNewFile(NewFileEvent newFileEvent) {
        if (!TextUtils.isEmpty(newFileEvent.path)) {
            FileDomain newFileItem = LocalFileRepository.buildFileDomain(newFileEvent.path);

            HashMap<String, Integer> groupCountMap = abstractFileVM.getGroupCountMap(newFileEvent.type);
            String[] time = newFileItem.time.split(" ");

            Integer countForGroup = groupCountMap.get(time[0]);

            ArrayList<FileDomain> fileDomains = new ArrayList<>();

            if (countForGroup == null || countForGroup == 0) {
                // first file of this date: prepend a group header item
                FileDomain group = new FileDomain();
                group.itemType = -99;
                group.time = time[0];
                fileDomains.add(group);
                fileDomains.add(newFileItem);
                groupCountMap.put(time[0], 1);
            } else {
                fileDomains.add(newFileItem);
                groupCountMap.put(time[0], countForGroup + 1);
            }

            // A type matching none of the three still raises the group count above but adds
            // nothing to any list.
            if (newFileEvent.type == Constant.FileType.OTHER) {
                otherFragment.addFileDomains(fileDomains);
            } else if (newFileEvent.type == Constant.FileType.VIDEO) {
                videoFragment.addFileDomains(fileDomains);
            } else if (newFileEvent.type == Constant.FileType.PHOTO) {
                photoFragment.addFileDomains(fileDomains);
            }
        }

    }

    /**
     * Tabs are disabled while editing, so the edited child stays the one under currentShowTag.
     */
    public void setEditMode(boolean isEdit) {
        singleChoiceAdapter.setEnable(!isEdit);
        mBinding.bottomLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // The trash button is hidden only on the third tab of a device source.
        if (currentShowTag.equals(TAG_OTHER) && mFileFrom == Constant.FileFrom.DEVICE) {
            mBinding.trashBtn.setVisibility(View.GONE);
        } else {
            mBinding.trashBtn.setVisibility(View.VISIBLE);
        }
        // Only the visible child changes edit mode; hidden children keep their previous state.
        FileListFragment fragment = (FileListFragment) getChildFragmentManager().findFragmentByTag(currentShowTag);
        if (fragment != null) {
            fragment.setEditMode(isEdit);
        }
    }

    public void selectAll(boolean isSelect) {
        FileListFragment fragment = (FileListFragment) getChildFragmentManager().findFragmentByTag(currentShowTag);
        if (fragment != null) {
            fragment.selectAll(isSelect);
        }
    }

}
