/*
 * Shows one tab of photo or video entries in a grid, with date header rows (itemType -99) between
 * them, and lets the user open, multi-select, delete, share or download entries. initData reads
 * the creation arguments, builds the adapter and click handling, and initEvent listens for removal
 * events meant for this tab. The public actions work on mSelectedFiles, which taps fill in edit
 * mode and setEditMode(false) empties, keeping each entry's isCheck flag in step. Downloads run as
 * a DownloadTask on the IO executor, which hands progress and results to the main-thread executor
 * to update a ProgressDialog and post new-file events. setData and addFileDomains may run before
 * the adapter exists; they then fill fileDomains, which initData copies into the adapter.
 */
package com.garsavex.znhldrv.dvr.ui.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.util.IOUtils;
import com.garsavex.libcommon.executor.ArchTaskExecutor;
import com.garsavex.libcommon.extension.LiveDataBus;
import com.garsavex.libcommon.utils.AntiShakeUtil;
import com.garsavex.libcommon.utils.SpUtils;
import com.garsavex.libcommon.utils.ToastUtil;
import com.garsavex.znhldrv.dvr.DvrModule;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseFragment;
import com.garsavex.znhldrv.dvr.data.Constant;
import com.garsavex.znhldrv.dvr.data.FileManager;
import com.garsavex.znhldrv.dvr.data.bean.DownLoadInfo;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;
import com.garsavex.znhldrv.dvr.data.bean.event.EditModeChangeEvent;
import com.garsavex.znhldrv.dvr.data.bean.event.FileRemoveEvent;
import com.garsavex.znhldrv.dvr.data.bean.event.FileSelectSateEvent;
import com.garsavex.znhldrv.dvr.data.bean.event.NewFileEvent;
import com.garsavex.znhldrv.dvr.databinding.FragmentFileListBinding;
import com.garsavex.znhldrv.dvr.net.DownloadManager;
import com.garsavex.znhldrv.dvr.ui.activity.PhotoPreviewActivity;
import com.garsavex.znhldrv.dvr.ui.activity.VideoActivity;
import com.garsavex.znhldrv.dvr.ui.adapter.FileListAdapter;
import com.garsavex.znhldrv.dvr.ui.view.dialog.DialogManager;
import com.garsavex.znhldrv.dvr.ui.view.dialog.NoticeDialog;
import com.garsavex.znhldrv.dvr.ui.view.dialog.ProgressDialog;
import com.garsavex.znhldrv.dvr.ui.view.dialog.SingleBtnDialog;
import com.garsavex.znhldrv.dvr.util.ShareUtil;
import com.garsavex.znhldrv.dvr.util.Strings;
import com.garsavex.znhldrv.dvr.util.WifiUtil;
import com.garsavex.znhldrv.dvr.vm.AbstractFileVM;
import com.garsavex.znhldrv.dvr.vm.FileVMFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FileListFragment extends BaseFragment<FragmentFileListBinding> {
    /**
     * Holds entries handed over before initData has built the adapter, so initData can show them.
     * Once the adapter exists, addFileDomains changes only the adapter's own list, while setData
     * keeps both lists equal.
     */
    private List<FileDomain> fileDomains = new ArrayList<>();
    private FileListAdapter fileListAdapter;
    /**
     * Compared with Constant.FileType.PHOTO to pick the column count, the empty-state image and
     * text, and the dialog messages. A value of Constant.FileType.OTHER is passed on to
     * VideoActivity as true.
     */
    private int type = 1;
    /**
     * Chooses the view model and the adapter mode. When it equals Constant.FileType.DEVICE, a
     * photo must be in the local download folder before it can be previewed.
     */
    private int from = 1;
    private ProgressDialog downloadDialog;
    private boolean isEditMode;
    /**
     * Entries checked in edit mode, in the order they were checked. Each one has isCheck set to
     * true, and setEditMode(false) clears both the flag and the list.
     */
    private List<FileDomain> mSelectedFiles = new ArrayList<>();
    private AbstractFileVM abstractFileVM;
    /**
     * The last task started. The dialog's cancel listener only sets its cancel flag, and the
     * worker thread reads that flag between reads.
     */
    DownloadTask currentDownloadTask;
    private boolean cancelDownload = false;
    private int mWhereFrom = 1;

    /**
     * Stores the three ints under the keys that initData reads back. A fragment created any other
     * way has no arguments bundle, so getArguments() returns null there.
     */
    public static FileListFragment newInstance(int type, int from,int whereFrom) {
        FileListFragment fileListFragment = new FileListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("from", from);
        bundle.putInt("whereFrom", whereFrom);
        fileListFragment.setArguments(bundle);
        return fileListFragment;
    }


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_file_list;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        from = getArguments().getInt("from");
        mWhereFrom = getArguments().getInt("whereFrom");

        // The view model picked by from is used later for the per-day count map and for deleting
        // files.
        abstractFileVM = FileVMFactory.getFileVM(getActivity(),from);
        // Photos use three columns and everything else uses two.
        mBinding.rv.setLayoutManager(new GridLayoutManager(getActivity(), type == Constant.FileType.PHOTO ? 3 : 2));
        mBinding.ivEmpty.setImageResource(  type == Constant.FileType.PHOTO ?
                R.drawable.ic_no_image : R.drawable.ic_no_video);
        mBinding.tvEmpty.setText(  type == Constant.FileType.PHOTO ?
                R.string.none_photo : R.string.none_video);

        fileListAdapter = new FileListAdapter();
        fileListAdapter.setFrom(from);
        fileListAdapter.setOnItemClickListener((adapter, view, position) -> {
            FileDomain file = (FileDomain) adapter.getItem(position);
            // -99 marks a date group header
            if (file.itemType==-99){
                return;
            }
            // In edit mode a tap only toggles selection and never opens the file.
            if(isEditMode){
                //在编辑模式进行勾选
                file.isCheck = !file.isCheck;
                if(file.isCheck){
                    mSelectedFiles.add(file);
                    // FILE_SELECT_STATE is posted only when the selection changes between empty
                    // and non-empty: 1 when the first file is checked and 0 when the last one is
                    // unchecked.
                    if(mSelectedFiles.size() == 1){
                        LiveDataBus.get().with(Constant.Event.FILE_SELECT_STATE, FileSelectSateEvent.class).postValue(new FileSelectSateEvent(1));
                    }
                }else{
                    mSelectedFiles.remove(file);
                    if(mSelectedFiles.size() == 0){
                        LiveDataBus.get().with(Constant.Event.FILE_SELECT_STATE, FileSelectSateEvent.class).postValue(new FileSelectSateEvent(0));
                    }
                }
                adapter.notifyItemChanged(position);
                return;
            }
            // When antiShake() returns true the tap is dropped, so a quick double tap cannot open
            // two screens.
            if (AntiShakeUtil.antiShake()){
                return;
            }
            if (file.isPicture) {
                // A device photo can be previewed only after it has been downloaded. If it has
                // not, the user is offered a download of just this one file.
                if (from == Constant.FileFrom.DEVICE) {
                    String fullName = FileManager.getDownloadPath(file.getName());
                    if (new File(fullName).exists()) {
                        ArrayList<FileDomain> temp = new ArrayList<>();
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, decodeFile fills only outWidth and
                        // outHeight and builds no bitmap, so the preview gets the size without the
                        // cost of a full decode.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(fullName, opts);
                        file.width = opts.outWidth;
                        file.height = opts.outHeight;
                        temp.add(file);
                        PhotoPreviewActivity.start(getActivity(), temp, 0, from,mWhereFrom,type);
                    } else {
                        new NoticeDialog(getActivity())
                                .setMessage(R.string.download_photo_confirm)
                                .setPositiveClickListener(getString(R.string.ok), () -> {
                                    ArrayList<FileDomain> temp = new ArrayList<>();
                                    temp.add(file);
                                    showDownloadDialog(temp);
                                })
                                .show();
                    }
                } else {
                    // A local photo opens a preview of every non-header entry so the user can
                    // swipe between them, and currentIndex counts only non-header entries. For
                    // example, tapping C in [H, A, B, H, C] gives temp [A, B, C] and currentIndex
                    // 2. If no entry equals the tapped one, currentIndex stays -1.
                    ArrayList<FileDomain> temp = new ArrayList<>();
                    int index = -1;
                    int currentIndex = -1;
                        List<FileDomain> data = fileListAdapter.getData();
                        for(FileDomain itemFile : data){
                            if(itemFile.itemType == -99){
                                continue;
                            }
                            index++;
                            if(itemFile.equals(file)){
                                currentIndex = index;
                            }
                            temp.add(itemFile);
                        }

                    PhotoPreviewActivity.start(getActivity(), temp, currentIndex, from,mWhereFrom,type);
                }
            } else {
                // Anything that is not a picture opens in VideoActivity, whose boolean argument is
                // true only for the OTHER type.
                VideoActivity.start(getActivity(),file,type == Constant.FileType.OTHER,mWhereFrom);
            }
        });
        // The empty-state view reflects the entries in fileDomains at creation time, which setData
        // or addFileDomains may have filled earlier.
        if (fileDomains.size() == 0) {
            mBinding.layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            mBinding.layoutEmpty.setVisibility(View.GONE);
        }
        fileListAdapter.addData(fileDomains);
        mBinding.rv.setAdapter(fileListAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        LiveDataBus.get().with(Constant.Event.FILE_REMOVE, FileRemoveEvent.class).observe(this, new Observer<FileRemoveEvent>() {
            @Override
            public void onChanged(FileRemoveEvent fileRemoveEvent) {

                // Every tab listens on the same bus key, so a tab acts only on events whose from,
                // whereFrom and type all match its own.
                if(from != fileRemoveEvent.from || mWhereFrom != fileRemoveEvent.whereFrom || type != fileRemoveEvent.type){
                    return;
                }
                freshAfterDelete(fileRemoveEvent.fileDomains);
            }
        });
    }

    /**
     * Removes the deleted entries from the adapter's list and lowers their day's count in the view
     * model's map. A day is keyed by the part of time before the first space. Once a day's count
     * reaches zero, its header is removed by equality with a newly built header that has the same
     * date and itemType -99. For example, a day with count 2 and both files deleted goes 2 to 1,
     * then 1 to 0, and only the second deletion drops the header.
     */
    private void freshAfterDelete(List<FileDomain> files){

        //获取缓存数量表，此map中记录了每天中有多少个文件
        HashMap<String, Integer> countMap = abstractFileVM.getGroupCountMap(type);


        FileDomain groupHeader;
        List<FileDomain> currentFiles = fileListAdapter.getData();
        String[] dateTimeStr;
        Integer groupCount;
        for(FileDomain file : files){
            //从列表中移除
            currentFiles.remove(file);
            //更新日期表
            dateTimeStr = file.time.split(" ");
            // When the stored count is already 0, the decrement is skipped, but groupCount-1 is
            // -1, so the header is still removed.
            groupCount = countMap.get(dateTimeStr[0]);
            if(groupCount != null && groupCount > 0){
                countMap.put(dateTimeStr[0],groupCount-1);
            }
            if(groupCount != null && groupCount-1 <= 0){
                //如果此天已经不存在文件了，则将此天从缓存中移除，列表中移除。
                countMap.remove(dateTimeStr[0]);
                groupHeader = new FileDomain();
                groupHeader.time = dateTimeStr[0];
                groupHeader.itemType = -99;

                currentFiles.remove(groupHeader);
            }

        }
        // setEditMode(false) calls notifyDataSetChanged itself, so only the other branch needs its
        // own refresh.
        if(isEditMode){
            //如果在编辑模式，则删除过后执行一系列操作进行状态的重置。
            setEditMode(false);
        }else{
                fileListAdapter.notifyDataSetChanged();
        }

        if(fileListAdapter.getData().size() == 0){
            mBinding.layoutEmpty.setVisibility(View.VISIBLE);
        }else{
            mBinding.layoutEmpty.setVisibility(View.GONE);
        }
        //下方的删除和分享按钮都是依赖 isEditMode，所以改了 isEditMode,也要改变他的组件状态。
        LiveDataBus.get().with(Constant.Event.EDIT_MODE, EditModeChangeEvent.class).postValue(new EditModeChangeEvent(0));
    }

    /**
     * files must hold at least one entry, because the first progress text reads files.get(0).size.
     */
    private void showDownloadDialog(List<FileDomain> files) {
        FragmentActivity activity = getActivity();
        if(activity == null){
            return;
        }
        downloadDialog = new ProgressDialog(activity);
        downloadDialog.setCancelable(false);
        // Cancelling only flags the running task. The task then stops at its next read without
        // renaming its temp file, so no completion callback follows.
        downloadDialog.setOnCancelListener(()->{
            if(currentDownloadTask != null){
                currentDownloadTask.cancel();
            }
            ToastUtil.showShortToast(DvrModule.getCurrentActivity(),R.string.download_cancel);
        });
        // The index label starts at 0 of N and later shows how many files have finished.
        downloadDialog.setIndex(String.format(Locale.ENGLISH, "%d/%d", 0, files.size()));
        downloadDialog.setProgress(0);
        downloadDialog.setProgressText(String.format(Locale.ENGLISH, "%s/%s(%d%%)", Strings.readableFileSize(0L), Strings.readableFileSize(files.get(0).size), 0));
        downloadDialog.show();
        currentDownloadTask = new DownloadTask(files);
        currentDownloadTask.setDownloadCallback(new DownloadTask.DownloadCallback() {
            @Override
            public void onProgress(int index, long downloadedSize, long totalSize) {
                // Integer percent of the current file. For example, 3,000,000 of 12,000,000 bytes
                // gives 25.
                long progress = downloadedSize * 100 / totalSize;
                downloadDialog.setProgress((int)progress);
                downloadDialog.setProgressText(String.format(Locale.ENGLISH, "%s/%s(%d%%)",
                        Strings.readableFileSize(downloadedSize),
                        Strings.readableFileSize(totalSize),
                        (int) progress));
            }

            @Override
            public void onComplete(int index, int totalCount, String path) {
                // For each file except the last, this advances the label and announces the new
                // local file. For example, with three files, index 0 shows 1/3 and index 1 shows
                // 2/3. Index 2 closes the dialog, leaves edit mode, announces the file and resets
                // the edit-mode controls.
                if (index + 1 < totalCount) {
                    downloadDialog.setIndex(String.format(Locale.ENGLISH, "%d/%d", index + 1, totalCount));
                    LiveDataBus.get().with(Constant.Event.HAS_NEW_FILE, NewFileEvent.class).postValue(
                            new NewFileEvent(path, type, Constant.FileFrom.LOCAL));
                } else {
                    ToastUtil.showShortToast(DvrModule.getCurrentActivity(),R.string.download_complete);
                    downloadDialog.dismiss();
                    setEditMode(false);
                    LiveDataBus.get().with(Constant.Event.HAS_NEW_FILE, NewFileEvent.class).postValue(
                            new NewFileEvent(path, type, Constant.FileFrom.LOCAL));
                    LiveDataBus.get().with(Constant.Event.EDIT_MODE, EditModeChangeEvent.class)
                            .postValue(new EditModeChangeEvent(0));
                }
            }

            @Override
            public void onFailed() {
                // run stops at the first failure, so the remaining files in the batch are not
                // tried.
                ToastUtil.showShortToast(DvrModule.getCurrentActivity(),R.string.download_fail);
                downloadDialog.dismiss();
            }
        });
        // The task runs on the IO thread, and every callback above is handed back to the
        // main-thread executor, so touching views in them is fine.
        ArchTaskExecutor.getIOThreadExecutor().execute(currentDownloadTask);

    }

    /**
     * Entering edit mode only sets the flag. Leaving it unchecks each selected entry and empties
     * the list through the iterator, so the list is not changed while it is being looped over.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        if (!isEditMode) {
            for (Iterator<FileDomain> it = mSelectedFiles.iterator();it.hasNext();){
                FileDomain file = it.next();
                file.isCheck = false;
                it.remove();
            }
            fileListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With nothing selected, a one-button prompt asks the user to pick files. Otherwise, after
     * confirmation, the selection list itself is passed to delete(files).
     */
    public void delete() {
        if (mSelectedFiles.size() == 0) {
            new SingleBtnDialog(getActivity())
                    .setMessage(type == Constant.FileType.PHOTO ? R.string.want_del_photo : R.string.want_del_video)
                    .show();
        } else {
            new NoticeDialog(getActivity())
                    .setMessage(type == Constant.FileType.PHOTO ? R.string.del_photo_confirm : R.string.del_video_confirm)
                    .setPositiveClickListener(getString(R.string.ok), () -> delete(mSelectedFiles))
                    .show();
        }
    }

    /**
     * The view model returns LiveData of the entries it actually deleted, observed for this
     * fragment's lifecycle. The list is refreshed from those entries rather than from the
     * requested ones.
     */
    public void delete(List<FileDomain> files){
        DialogManager.showLoading(R.string.processing);
        abstractFileVM.deleteFiles(files).observe(this,domains -> {
            //从缓存中移除这些文件
            DialogManager.hideDialog();
            freshAfterDelete(domains);
        });
    }

    public void share() {
        if (mSelectedFiles.size() == 0) {
            new SingleBtnDialog(getActivity())
                    .setMessage(type == Constant.FileType.PHOTO ? R.string.want_share_photo : R.string.want_share_video)
                    .show();
        } else {
                // If the phone is still on the device's Wi-Fi, whose SSID is saved under
                // DEVICE_SSID, sharing needs another network, so the user is sent to the Wi-Fi
                // settings instead.
                if (SpUtils.getString(Constant.SpKey.DEVICE_SSID,"").equals(WifiUtil.getInstance().currentSSid(getActivity()))) {
                    new NoticeDialog(getActivity())
                            .setMessage(R.string.share_need_network)
                            .setPositiveClickListener(getString(R.string.ok), () -> WifiUtil.getInstance().gotoWifiSetting(getActivity()))
                            .show();
                } else {
                    // Shares the fpath of each selected entry, in selection order.
                    String[] paths = new String[mSelectedFiles.size()];
                    for(int i = 0;i< mSelectedFiles.size();i++){
                        paths[i] = mSelectedFiles.get(i).fpath;
                    }
                    if (type == Constant.FileType.PHOTO) {
                        ShareUtil.sharePhoto(getActivity(), paths);
                    } else {
                        ShareUtil.shareVideo(getActivity(), paths);
                    }
                }


        }
    }

    public void download() {
        if (mSelectedFiles.size() == 0) {
            new SingleBtnDialog(getActivity())
                    .setMessage(type == Constant.FileType.PHOTO ? R.string.want_download_photo : R.string.want_download_video)
                    .show();
        } else {
            // stays 1 only if every selected file was already downloaded
            int i = 1;
            for (FileDomain file : mSelectedFiles) {
                File destFile = new File(FileManager.getDownloadPath(file.getName()));
                if (!destFile.exists()) {
                    i = 0;
                    break;
                }
            }
            // The "already exists" message appears only when every selected file is present
            // locally. Otherwise the confirmation downloads the whole selection, including files
            // already downloaded.
            if (i==1) {
                new SingleBtnDialog(getActivity())
                        .setMessage(R.string.file_exist)
                        .show();
            }else{
                new NoticeDialog(getActivity())
                        .setMessage(type == Constant.FileType.PHOTO ? R.string.download_photo_confirm : R.string.download_video_confirm)
                        .setPositiveClickListener(getString(R.string.ok), () -> showDownloadDialog(mSelectedFiles))
                        .show();
            }
        }
    }

    /**
     * Rebuilds the selection from scratch and skips headers, so unchecking all leaves it empty. No
     * FILE_SELECT_STATE event is posted from here.
     */
    public void selectAll(boolean checked) {
        mSelectedFiles.clear();
        List<FileDomain> files = fileListAdapter.getData();
        for (FileDomain file : files) {
            if(file.itemType == -99){
                continue;
            }
            file.isCheck = checked;
            if (checked) {
                mSelectedFiles.add(file);
            }
        }
        fileListAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces both the buffered list and, if it exists, the adapter's list, and then updates the
     * empty-state view.
     */
    public void setData(List<FileDomain> data){
        fileDomains.clear();
        fileDomains.addAll(data);
        if(fileListAdapter != null){
            fileListAdapter.getData().clear();
            fileListAdapter.getData().addAll(fileDomains);
            fileListAdapter.notifyDataSetChanged();
            if (fileDomains.size() == 0) {
                mBinding.layoutEmpty.setVisibility(View.VISIBLE);
            } else {
                mBinding.layoutEmpty.setVisibility(View.GONE);
            }

        }
    }

    public void addFileDomains(ArrayList<FileDomain> files) {
        if (fileListAdapter != null) {
            abstractFileVM.getGroupCountMap(type);
            List<FileDomain> currentFiles = fileListAdapter.getData();
            if(files.size() > 1){
                currentFiles.addAll(0, files);
            }else{
                // A single new file goes in after the first entry: index 0 on an empty list,
                // otherwise 1. Several files (a new day's header and its file) go at the top.
                // files must hold at least one entry.
                currentFiles.add(Math.min(1, currentFiles.size()),files.get(0));
            }

            // At least one entry was just added, so the empty-state view is hidden.
            mBinding.layoutEmpty.setVisibility(View.GONE);
            fileListAdapter.notifyDataSetChanged();
        } else {
            // adapter not created yet; the files go in at the same place and are shown in initData
            fileDomains.addAll(files.size() > 1 ? 0 : Math.min(1, fileDomains.size()), files);
        }
    }

    //下载任务
    private static class DownloadTask implements Runnable {
        /**
         * Downloaded one after another in list order. The dialog's file count comes from the same
         * list.
         */
        private List<FileDomain> downloadFiles;
        DownloadCallback downloadCallback;
        /**
         * Marked volatile because it is set on the main thread and read in the IO thread's loop.
         */
        private volatile boolean cancel;
        public DownloadTask(List<FileDomain> downloadFiles){
            this.downloadFiles = downloadFiles;
        }

        public void setDownloadCallback(DownloadCallback callback){
            this.downloadCallback = callback;
        }

        public void cancel(){
            this.cancel = true;
        }

        public FileDomain getFileByIndex(int index){
            return downloadFiles.get(index);
        }

        @Override
        public void run() {
            // For each file this loop resumes from the bytes already on disk, appends to a temp
            // file, and renames the temp file to its download path once enough bytes have been
            // written.
            for (int i = 0; i < downloadFiles.size(); i++) {
                InputStream is = null;
                OutputStream fos = null;
                try {
                    if(cancel){
                        break;
                    }
                    // Supplies size, downloadedSize, progress, tempPath and fileName for this
                    // file. downloadedSize is what lets a partial temp file be resumed.
                    DownLoadInfo info = DownloadManager.generateDownloadInfo(downloadFiles.get(i));
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(downloadFiles.get(i).getDownloadPath()).openConnection();
                    httpURLConnection.setRequestProperty("User-Agent", "NetFox");
                    // Asks the server for bytes starting at downloadedSize. The temp file is
                    // opened in append mode below, so the new bytes land after the ones already
                    // there.
                    httpURLConnection.setRequestProperty("RANGE", "bytes=" + info.downloadedSize + "-");

                    // When the server sends no usable length, the expected length is the remaining
                    // size. For example, size 1000 with 400 already downloaded expects 600.
                    long contentLength = httpURLConnection.getContentLength();
                    if(contentLength <= 0){
                        contentLength = info.size - info.downloadedSize;
                    }
                    is = httpURLConnection.getInputStream();
                    fos = new FileOutputStream(new File(info.tempPath), true);

                    byte[] buffer = new byte[16 * 1024];
                    int len = -1;
                    // write temp file
                    long totalWrite = 0;
                    // The cancel flag is checked before each 16 KB chunk is written. Breaking out
                    // leaves the partial temp file in place for a later resume.
                    while ((len = is.read(buffer)) != -1) {
                        if (cancel){
                            break;
                        }
                        fos.write(buffer, 0, len);
                        totalWrite += len;
                        info.downloadedSize += len;
                        // Percent of the whole file, not of this session. A callback is sent only
                        // when it rises by at least one point, so there are at most about 100 per
                        // file. For example, with size 1,638,400, the first 16,384 bytes reach 1
                        // percent and are reported.
                        long progress = info.downloadedSize * 100 / info.size;
                        // 设置百分之一的进度回调
                        if (progress - info.progress >= 1) {
                            info.progress = (int)progress;
                            if (downloadCallback != null){
                                // The loop variable is copied into a final local so the lambda can
                                // capture it.
                                final int index = i;
                                ArchTaskExecutor.getMainThreadExecutor().execute(() ->
                                        downloadCallback.onProgress(index,info.downloadedSize, info.size));
                            }
                        }
                    }

                    // After a cancel, fewer bytes than expected have been written, so the file is
                    // not renamed and onComplete is not sent for it.
                    if(totalWrite >= contentLength){
                        String destFile = FileManager.getDownloadPath(info.fileName);
                        new File(info.tempPath).renameTo(new File(destFile));
                        if(downloadCallback != null){
                            final int index = i;
                            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                                downloadCallback.onComplete(index, downloadFiles.size(),destFile);
                            });
                        }
                    }

                } catch (Exception e) {
                    // Any exception reports failure on the main thread and ends the whole batch.
                    e.printStackTrace();
                    if (downloadCallback != null){
                        ArchTaskExecutor.getMainThreadExecutor().execute(() -> downloadCallback.onFailed());
                    }
                    break;
                } finally {
                    // Runs on every pass, including the early breaks inside try, so both streams
                    // are closed each time.
                    IOUtils.close(fos);
                    IOUtils.close(is);
                }
            }
        }

        /**
         * run calls these methods only through the main-thread executor.
         */
        private interface DownloadCallback{

            /**
             * 下载完成
             * @param index 总共文件列表的索引 从 0 开始
             * @param totalCount 总共文件的数量。
             * @param fp 完成下载的文件位于手机的文件路径。
             */
            void onComplete(int index, int totalCount, String fp);

            /**
             * 下载进度变化回调
             * @param index 总共文件列表的索引 从 0 开始
             * @param downloadedSize 已经下载过的文件大小
             * @param totalSize 文件总大小
             */
            void onProgress(int index, long downloadedSize, long totalSize);

            /**
             * 错误回调
             */
            void onFailed();
        }

    }

}
