/*
 * Adds Midas payment and GDT action reporting to the Unity player activity. On Android M and
 * later, onCreate asks for any missing phone-state or storage permission, and every onResume logs
 * START_APP. subscribe, buyGoods and pay each log their inputs, build a Midas request, store the
 * parsed money in mPayMoney and launch payment with this activity as the callback.
 * MidasPayCallBack then reports the stored amount to GDT on success, tells the Unity object
 * SDKCTRL paySuc or payFail, and clears mPayMoney, so one launch is expected per callback.
 */
package com.brameno;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.qq.gdt.action.GDTAction;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APMidasSubscribeRequest;
import com.tencent.qqxd.tmgp.MyUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPlayerActivity extends MyUnityPlayerActivity {
    /**
     * Holds the only amount between a launch and its callback, so a second launch before the first
     * callback overwrites it.
     */
    int mPayMoney = 0;                         // 本次支付的金额

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle); //父类的onCreate函数
        // checkSelfPermission and requestPermissions exist only from API 23, the first level with
        // runtime permission prompts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) //如果是m版本以上
        {
            checkAndRequestPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs every time the activity returns to the foreground, so START_APP is logged
        // on each resume and not only at first launch.
        reportAppStart();
    }

    @Override
    public void subscribe(String offerId, String openId, String openKey, String sessionId, String sessionType, String zoneId, String pf, String pfKey, String serviceCode, String serviceName, String productId, String money)
    {
        skyNetLog("start subscribe");
        skyNetLog("offerId=" + offerId);
        skyNetLog("openid=" + openId);
        // openKey and pfKey are masked in the log, while the other request values are written out
        // as given.
        skyNetLog("openkey=***");
        skyNetLog("pf=" + pf);
        skyNetLog("pfkey=***");
        skyNetLog("saveValue=" + "1");
        skyNetLog("sessionId=" + sessionId);
        skyNetLog("sessionType=" + sessionType);
        skyNetLog("zoneid=" + zoneId);
        skyNetLog("serviceCode=" + serviceCode);
        skyNetLog("productId=" + productId);
        skyNetLog("money=" + money);

        APMidasSubscribeRequest request=new APMidasSubscribeRequest();
        request.offerId = offerId;
        request.openId = openId;
        request.openKey = openKey;
        request.sessionId = sessionId;
        request.sessionType = sessionType;
        request.zoneId = zoneId;
        request.pf = pf;
        request.pfKey = pfKey;
        request.serviceCode = serviceCode;
        request.serviceName = serviceName;
        request.productId = productId;
        // The saveValue here is fixed at "1", while buyGoods and pay take it from the caller.
        request.saveValue = "1";  //几个月
        request.isCanChange = false;
        request.resId = getResourseIdByName(getPackageName(), "drawable", "sample_icon_yuanbao");
        // parseInt throws NumberFormatException on non-numeric money before the assignment, so no
        // payment starts and mPayMoney keeps its earlier value.
        mPayMoney = Integer.parseInt(money);
        APMidasPayAPI.launchPay(this, request, this);
    }

    @Override
    public void buyGoods(String offerId, String openId, String openKey, String pf, String pfKey, String saveValue, String sessionId, String sessionType, String productId, String zoneId, String goodsTokenUrl, String tokenId, String payItem, String money)
    {
        skyNetLog("start buyGoods");
        skyNetLog("offerId=" + offerId);
        skyNetLog("openid=" + openId);
        skyNetLog("openkey=***");
        skyNetLog("pf=" + pf);
        skyNetLog("pfkey=***");
        skyNetLog("number=" + saveValue); //道具的数量
        skyNetLog("sessionId=" + sessionId);
        skyNetLog("sessionType=" + sessionType);
        skyNetLog("zoneid=" + zoneId);
        skyNetLog("productid=" + productId);
        skyNetLog("urlParams=" + goodsTokenUrl);
        skyNetLog("tokenId=" + tokenId);
        skyNetLog("payItem=" + payItem);
        skyNetLog("money=" + money);

        APMidasGoodsRequest request = new APMidasGoodsRequest();
        request.offerId = offerId;
        request.openId = openId;
        request.openKey = openKey;
        request.sessionId = sessionId;
        request.sessionType = sessionType;
        request.zoneId = zoneId;
        request.prodcutId = productId;
        request.pf = pf;
        request.pfKey = pfKey;
        request.acctType = "common";
        request.tokenType = 1;
        request.goodsTokenUrl = goodsTokenUrl;
        request.saveValue = saveValue;
        request.isCanChange = false;
        request.resId = getResourseIdByName(getPackageName(), "drawable", "sample_icon_yuanbao");
        request.extendInfo.isShowNum = false;  //道具的数量不显示
        request.remark = "道具购买";
        // The money is parsed before launchPay for the same reason as in subscribe, so a bad
        // amount stops the launch.
        mPayMoney = Integer.parseInt(money);
        APMidasPayAPI.launchPay(this, request, this);
    }

    @Override
    public void pay(String offerId, String openId, String openKey, String pf, String pfKey, String saveValue, String sessionId, String sessionType, String zoneId, String money)
    {
        skyNetLog("start pay");
        skyNetLog("offerId=" + offerId);
        skyNetLog("openid=" + openId);
        skyNetLog("openkey=***");
        skyNetLog("pf=" + pf);
        skyNetLog("pfkey=***");
        skyNetLog("ticketNumber=" + saveValue);
        skyNetLog("sessionId=" + sessionId);
        skyNetLog("sessionType=" + sessionType);
        skyNetLog("zoneid=" + zoneId);
        skyNetLog("money=" + money);

        APMidasGameRequest request=new APMidasGameRequest();
        request.remark = "xxxbuyGame";
        request.offerId = offerId;
        request.openId = openId;
        request.openKey = openKey;
        request.sessionId = sessionId;
        request.sessionType = sessionType;
        request.zoneId = zoneId;
        request.pf = pf;
        request.pfKey = pfKey;
        request.saveValue = saveValue;
        request.isCanChange = false;
        request.acctType = "common";
        request.resId = getResourseIdByName(getPackageName(), "drawable", "sample_icon_yuanbao");
        request.gameLogo = getResourseIdByName(getPackageName(), "drawable", "sample_img_store_custom_skin_cartoon");
        // The amount is stored here so the callback can report it, because the response itself is
        // not read for a price.
        mPayMoney = Integer.parseInt(money);
        APMidasPayAPI.launchPay(this, request, this);
    }

    @Override
    public void MidasPayCallBack(APMidasResponse response)
    {
        //支付回调
        if(response.resultCode == 0){ //支付成功
            // resultCode 0 is the success branch, and the purchase sent to GDT uses the amount
            // stored at launch rather than anything in the response.
            GDTLogPurchase(mPayMoney);  // 支付成功回调
            // UnitySendMessage takes a string, so realSaveNum is converted before it goes to the
            // paySuc method on the SDKCTRL object.
            UnityPlayer.UnitySendMessage("SDKCTRL", "paySuc", String.valueOf(response.realSaveNum));
        } else{  //支付失败
            UnityPlayer.UnitySendMessage("SDKCTRL", "payFail", "");
        }
        // The amount is cleared after either outcome, so a callback with no new launch would
        // report 0.
        mPayMoney = 0;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Only missing permissions are collected, so the system dialog asks for just those.
        List<String> lackedPermission = new ArrayList<String>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // When both permissions are already granted, nothing is requested and no prompt appears.
        if (lackedPermission.size() != 0) {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code that Android passes back with the permission result.
            requestPermissions(requestPermissions, 1024);
        }
    }

    // 广点通SDK-激活功能API
    private void reportAppStart() {
        Log.i("MyUnityPlayerActivity", "reportAppStart");
        GDTAction.logAction("START_APP");
    }

    // 广点通SDK-购买行为{金额}回调
    private void GDTLogPurchase(int payMoney)
    {
        JSONObject gdt = new JSONObject();
        try {
            // The amount is multiplied by 100 before it is sent, so a payMoney of 6 is reported as
            // 600.
            gdt.put("value", payMoney * 100);
        } catch (JSONException e) {
            e.printStackTrace();
            // If the JSON build fails, the method returns without logging, so no PURCHASE event is
            // sent.
            return;
        }
        Log.i("MyUnityPlayerActivity", "GDTLogPurchase: " + payMoney);
        GDTAction.logAction("PURCHASE", gdt);
    }

    @Override
    public void GDTLogRegister()
    {
        Log.i("MyUnityPlayerActivity", "GDTLogRegister");
        GDTAction.logAction("REGISTER");
    }
}
