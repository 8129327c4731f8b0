/*
 * Handles download events for the patch archive that a PatchManager requested. On state 4 it
 * reports success, looks up where the download service saved the file, extracts patch.dex into the
 * manager's patch directory, deletes the archive, stores the patch MD5 and then applies the
 * manager's pending patch if there is one. Any exception along that path is reported as an unzip
 * failure. On state 5 it reports the failure with its error code. It reads the updateResponse that
 * PatchUpdateCallback stores on the manager before starting the download; progress and
 * service-loss events are only logged.
 */
package com.tencent.tmselfupdatesdk.patch;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.common.GlobalConfig;
import com.tencent.tmassistantbase.ipc.client.DownloadServiceClient;
import com.tencent.tmassistantbase.ipc.client.base.BaseServiceClient;
import com.tencent.tmassistantbase.util.HashUtil;
import com.tencent.tmassistantbase.util.LogUtil;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmselfupdatesdk.IDownloadStateListener;
import com.tencent.tmselfupdatesdk.download.manager.DownloadManager;
import com.tencent.tmselfupdatesdk.util.ReportUtil;
import com.tencent.tmselfupdatesdk.util.ZipUtil;
import com.tencent.yybsdk.apkpatch.util.FileHelper;

import java.io.IOException;

class PatchDownloadCallback implements IDownloadStateListener {

    /**
     * Supplies updateResponse, pendingPatch, the patch paths and the preference store that this
     * callback reads or writes.
     */
    final PatchManager manager;

    PatchDownloadCallback(PatchManager manager) {
        this.manager = manager;
    }

    /**
     * Loss of the download service is only logged here; nothing is retried or reported.
     */
    @Override
    public void onDownloadSDKServiceInvalid() {
        if (GlobalConfig.DEBUG) {
            TMLog.i("PatchManager", "mSelfPatchDownloadCallback >> onDownloadSDKServiceInvalid");
        }
    }

    @Override
    public void onDownloadStateChanged(String url, int state, int errorCode, String errorMsg) {
        if (GlobalConfig.DEBUG) {
            TMLog.i("PatchManager", "mSelfPatchDownloadCallback >> onDownloadStateChanged.");
        }

        if (GlobalConfig.DEBUG) {
            TMLog.i("PatchManager", "mSelfPatchDownloadCallback >> clientKey:"
                    + "" + ",state:" + state + ",url:" + url);
        }
        // 4: 下载成功，5: 下载失败
        if (state == 4) {
            if (GlobalConfig.DEBUG) {
                LogUtil.info("PatchManager", "sdk更新包下载成功！");
            }
            // The key is built from the response saved at request time; with no saved response the
            // literal "null" is reported.
            ReportUtil.report("downloadPatchSuccess", true, new String[]{manager.updateResponse != null ? PatchManager.buildPatchKey(manager,
                    manager.updateResponse.patchSdkVersion,
                    manager.updateResponse.patchBuilderNum) : "null"});

            try {
                // A null service skips the whole extraction without any report. If the client is
                // not a DownloadServiceClient, the cast below throws, and the catch reports that
                // as unzipPatchFailed.
                BaseServiceClient service = DownloadManager.getInstance().getServiceClient((IDownloadStateListener) null);
                if (service != null) {
                    TMAssistantDownloadTaskInfo taskInfo = ((DownloadServiceClient) service).getDownloadTaskState(url);
                    if (taskInfo == null) {
                        if (GlobalConfig.DEBUG) {
                            LogUtil.warn("PatchManager", "下载成功但获取下载info为空！一般不会发生");
                        }
                        return;
                    }

                    if (GlobalConfig.DEBUG) {
                        LogUtil.info("PatchManager", "开始解压拷贝文件. "
                                + "form:" + taskInfo.mSavePath + ". to:" + manager.getPatchFilePath());
                    }

                    // Only the patch.dex entry is extracted. The downloaded archive is deleted on
                    // the next line whether or not extraction worked.
                    boolean unzipResult = ZipUtil.unzipEntry(taskInfo.mSavePath, manager.getPatchDirPath(), "patch.dex");
                    FileHelper.delete(taskInfo.mSavePath);

                    if (GlobalConfig.DEBUG) {
                        LogUtil.info("PatchManager", "解压拷贝文件" + (unzipResult ? "成功" : "失败"));
                    }
                    if (!unzipResult) {
                        // 解压失败时不记录MD5、不应用补丁，按解压出错上报。
                        throw new IOException("unzip patch.dex failed");
                    }

                    // An MD5 sent by the server is preferred; otherwise the MD5 is computed from
                    // the extracted file, which is why this step runs only after a successful
                    // unzip.
                    if (manager.updateResponse != null && manager.updateResponse.patchMD5 != null) {
                        PatchManager.putString(manager, "key_patch_md5", manager.updateResponse.patchMD5);
                    } else {
                        // 未下发MD5时，计算补丁文件的MD5。
                        PatchManager.putString(manager, "key_patch_md5", HashUtil.fileMd5(manager.getPatchFilePath()));
                    }

                    // This is reached only after extraction and MD5 storage have succeeded, so
                    // applyPatch runs against the newly extracted file.
                    if (manager.pendingPatch != null) {
                        // 下载完成后立即应用待定的补丁。
                        manager.applyPatch(manager.pendingPatch);
                    }
                }
            } catch (Throwable e) {
                // Any Throwable from the lookup, the unzip, the MD5 step or applyPatch lands here;
                // it is reported and printed, not rethrown.
                if (GlobalConfig.DEBUG) {
                    LogUtil.warn("PatchManager", "热更新包下载成功，但是解压拷贝文件出错.");
                }
                ReportUtil.report("unzipPatchFailed", true, new String[]{manager.updateResponse != null ? PatchManager.buildPatchKey(manager,
                        manager.updateResponse.patchSdkVersion,
                        manager.updateResponse.patchBuilderNum) : "null"});
                e.printStackTrace();
            }

        } else if (state == 5) {
            if (GlobalConfig.DEBUG) {
                LogUtil.info("PatchManager", "sdk更新包下载失败！errorCode=" + errorCode + ". errorMsg=" + errorMsg);
            }
            // The failure report carries the patch key followed by the numeric error code.
            ReportUtil.report("downloadPatchFailed", true, new String[]{
                    manager.updateResponse != null ? PatchManager.buildPatchKey(manager,
                            manager.updateResponse.patchSdkVersion,
                            manager.updateResponse.patchBuilderNum) : "null",
                    String.valueOf(errorCode)});
        }

        if (GlobalConfig.DEBUG) {
            TMLog.i("PatchManager", "mSelfPatchDownloadCallback >> onDownloadStateChanged exit");
        }
    }

    /**
     * Progress is only logged; no state is stored or changed.
     */
    @Override
    public void onDownloadProgressChanged(String url, long receiveDataLen, long totalDataLen) {
        if (GlobalConfig.DEBUG) {
            TMLog.i("PatchManager",
                    "mSelfPatchDownloadCallback >> onDownloadProgressChanged enter");
        }

        if (GlobalConfig.DEBUG) {
            TMLog.i("PatchManager", "client: " + "" + "; url: "
                    + url + "; receiveDataLen: " + receiveDataLen + "; totalDataLen: " + totalDataLen);
        }

        if (GlobalConfig.DEBUG) {
            TMLog.i("PatchManager",
                    "mSelfPatchDownloadCallback >> onDownloadProgressChanged exit");
        }
    }
}
