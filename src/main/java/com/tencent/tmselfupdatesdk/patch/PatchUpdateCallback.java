/*
 * Handles the outcome of a patch update request for a PatchManager. Each successful reply first
 * records the request time, and a null response stops there. For ret 0 it stores the response on
 * the manager and then checks, in order, the SDK version, the network type and the set of failed
 * patch keys; it reports and gives up on the first check that fails, and otherwise starts the
 * download with the manager's downloadCallback. For ret 1 it deletes the patch file, marks the
 * current patch as rolled back and notifies the SDK, while ret 2 is only logged. A failed request
 * is only reported with its error code.
 */
package com.tencent.tmselfupdatesdk.patch;

import com.tencent.tmassistantbase.common.GlobalConfig;
import com.tencent.tmassistantbase.jce.GetHotSdkUpdateResponse;
import com.tencent.tmassistantbase.network.NetworkUtil;
import com.tencent.tmassistantbase.util.HashUtil;
import com.tencent.tmassistantbase.util.LogUtil;
import com.tencent.tmselfupdatesdk.TMAssistantSDK;
import com.tencent.tmselfupdatesdk.TMAssistantSDKImpl;
import com.tencent.tmselfupdatesdk.download.manager.DownloadManager;
import com.tencent.tmselfupdatesdk.util.ReportUtil;
import com.tencent.yybsdk.apkpatch.util.FileHelper;

class PatchUpdateCallback implements PatchRequestListener {

    /**
     * Shared manager whose updateResponse, currentPatch, downloadCallback and stored values this
     * callback reads and writes.
     */
    final PatchManager manager;

    PatchUpdateCallback(PatchManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRequestSucceed(GetHotSdkUpdateResponse response) {
        if (GlobalConfig.DEBUG) {
            LogUtil.info("PatchManager", "PatchManager >> mUpdateCallback.onRequestSucceed.");
        }

        // The time is recorded before the null check, so even an empty reply counts as a
        // successful request.
        PatchManager.putLong(manager, "key_last_request_patch_success_time", System.currentTimeMillis());
        if (response == null) {
            return;
        }

        // Any ret value other than 0, 1 or 2 falls through the switch and nothing further happens.
        switch (response.ret) {
            case 0: {
                // 有补丁，开始下载。
                if (GlobalConfig.DEBUG) {
                    LogUtil.info("PatchManager", "PatchManager >> mUpdateCallback.onRequestSucceed. "
                            + "RET_HAS_PATCH. \npatchUrl=" + response.patchUrl
                            + "\npatchSdkVersion=" + response.patchSdkVersion
                            + "\npatchBuilderNum=" + response.patchBuilderNum
                            + "\npatchSize=" + response.patchSize
                            + "\nnetType=" + response.netType
                            + "\npatchMD5=" + response.patchMD5);
                }
                // The response is stored before the checks below, so it stays on the manager even
                // when the download is given up, and later reports and the download callback read
                // it.
                manager.updateResponse = response;

                // 【通知统计】请求补丁成功，有补丁下发。
                ReportUtil.report("getPatchSuccess", true, new String[]{PatchManager.buildPatchKey(manager,
                        manager.updateResponse.patchSdkVersion,
                        manager.updateResponse.patchBuilderNum)});

                // The patch is refused when its SDK version is not above the current patch's
                // sdkVersion, or when it is 3071 or lower regardless of currentPatch. For example,
                // with a current version of 3080, an offered 3080 is refused and 3081 goes on.
                if ((manager.currentPatch != null && manager.updateResponse.patchSdkVersion <= manager.currentPatch.sdkVersion)
                        || (manager.updateResponse.patchSdkVersion <= 3071)) {
                    // 有补丁，但版本小于或等于当前版本。只比较SDK版本，不比较补丁包版本。
                    if (GlobalConfig.DEBUG) {
                        LogUtil.warn("PatchManager", "返回的补丁包版本小于或等于当前版本，不下载补丁！");
                    }

                    // 【通知统计】请求补丁成功，有补丁下发。版本小于或等于当前版本，放弃下载补丁。
                    ReportUtil.report("giveupPatchDownloadForLowVersion", true, new String[]{PatchManager.buildPatchKey(manager,
                            manager.updateResponse.patchSdkVersion,
                            manager.updateResponse.patchBuilderNum)});
                    break;
                }

                // 添加nettype判断。
                if (!NetworkUtil.isWifi() && (manager.updateResponse.netType & 0x7) == 0) {
                    if (GlobalConfig.DEBUG) {
                        LogUtil.info("PatchManager", "当前无wifi，后台下发的配置为" + manager.updateResponse.netType + ". 不下载补丁.");
                    }

                    // 【通知统计】请求补丁成功，有补丁下发。nettype判断，当前网络未匹配，放弃下载补丁。
                    ReportUtil.report("giveupPatchDownloadForNettype", true, new String[]{PatchManager.buildPatchKey(manager,
                                    manager.updateResponse.patchSdkVersion,
                                    manager.updateResponse.patchBuilderNum),
                            NetworkUtil.getNetType().name(),
                            String.valueOf(manager.updateResponse.netType)});

                    break;
                }

                // 此补丁在此手机上发生过异常时，不下载补丁。
                if (manager.getFailedPatchKeys().contains(PatchManager.buildPatchKey(manager,
                        manager.updateResponse.patchSdkVersion,
                        manager.updateResponse.patchBuilderNum))) {

                    if (GlobalConfig.DEBUG) {
                        LogUtil.info("PatchManager", "当前补丁在此手机上发生过异常，不下载补丁.");
                    }

                    // 【通知统计】请求补丁成功，有补丁下发。调用方通知，此补丁在此手机上发生异常，放弃下载补丁。
                    ReportUtil.report("giveupPatchDownloadForException", true, new String[]{PatchManager.buildPatchKey(manager,
                            manager.updateResponse.patchSdkVersion,
                            manager.updateResponse.patchBuilderNum)});
                    break;
                }

                // 开始下载补丁包。
                ReportUtil.report("startPatchDownload", true, new String[]{PatchManager.buildPatchKey(manager,
                        manager.updateResponse.patchSdkVersion,
                        manager.updateResponse.patchBuilderNum)});

                // The same URL always yields the same local file name.
                String fileName = HashUtil.hashOf(response.patchUrl);
                if (GlobalConfig.DEBUG) {
                    LogUtil.info("PatchManager", "url=" + response.patchUrl + ". fileName=" + fileName);
                }
                // Progress and state changes for this download go to the manager's
                // downloadCallback.
                int status = DownloadManager.getInstance().startDownload(response.patchUrl, fileName, manager.downloadCallback);
                // 4: 下载已完成
                if (status == 4) {
                    LogUtil.info("PatchManager", "PatchManager >> mUpdateCallback.onRequestSucceed. 更新包已存在。");
                    // Calling the callback directly with state 4 runs the same unzip, MD5 and
                    // apply path as a freshly finished download.
                    manager.downloadCallback.onDownloadStateChanged(response.patchUrl, 4, 0, "");
                }
                break;
            }
            case 1: {
                // 回滚。
                if (GlobalConfig.DEBUG) {
                    LogUtil.info("PatchManager", "PatchManager >> mUpdateCallback.onRequestSucceed. RET_ROLLBACK.");
                }

                // 1. 删除补丁文件；
                FileHelper.delete(manager.getPatchFilePath());

                if (manager.currentPatch != null) {
                    // 2. 更新内存中当前补丁信息；
                    manager.currentPatch.rolledBack = true;
                }

                // 3. 通知SDK补丁已回滚；
                ((TMAssistantSDKImpl) TMAssistantSDK.get()).onPatchRollback();

                // 【通知统计】请求补丁成功，回滚成功。
                ReportUtil.report("revertPatchSuccess", true, new String[]{manager.updateResponse != null
                        ? PatchManager.buildPatchKey(manager,
                        manager.updateResponse.patchSdkVersion,
                        manager.updateResponse.patchBuilderNum) : "null"});
                break;
            }
            case 2: {
                // 后台下发没有补丁。
                if (GlobalConfig.DEBUG) {
                    LogUtil.info("PatchManager", "PatchManager >> mUpdateCallback.onRequestSucceed. RET_NO_PATCH.");
                }
                break;
            }
        }
    }

    @Override
    public void onRequestFailed(int errorCode) {
        if (GlobalConfig.DEBUG) {
            LogUtil.warn("PatchManager", "PatchManager >> mUpdateCallback.onRequestFailed. errorCode=" + errorCode);
        }
        // 【通知统计】请求补丁失败。
        ReportUtil.report("requestPatchFailed", true, new String[]{String.valueOf(errorCode)});
    }
}
