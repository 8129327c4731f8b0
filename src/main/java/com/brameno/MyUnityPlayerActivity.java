/*
 * Hosts the Unity player on top of MsdkActivity and bridges it to Android. Launch and new intents
 * are checked for deeplink or notification actions and passed to Unity with
 * UnityPlayer.UnitySendMessage. The payment methods build APMidasPayAPI request objects from their
 * string arguments and launch them with this activity as the callback, so results come back
 * through MidasPayNeedLogin and MidasPayCallBack and are relayed to the Unity object SDKCTRL.
 * doLogin sets the pay environment and logging and calls init with a game request. Other helpers
 * read manifest meta-data, package fields, assets, system properties and runtime permission state,
 * and skyNetLog prints debug output only while the static isDebug flag is set.
 */
package com.brameno;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APMidasSubscribeRequest;
import com.tencent.midas.comm.APLog;
import com.tencent.msdk.adapter.MsdkActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyUnityPlayerActivity extends MsdkActivity implements IAPMidasPayCallBack {
    /**
     * Intent action that onNotificationMessage matches to decide whether an intent carries a Unity
     * message in its extras.
     */
    private final String ACTION_NOTIFICATION_MESSAGE = "ACTION_NOTIFICATION_MESSAGE";
    /**
     * Set to this activity in onCreate; checkSelfPermissionEx reads it for its log line, so that
     * call needs onCreate to have run first.
     */
    public static Context MyContext;

    /**
     * Public and static, so any class can switch skyNetLog output on or off at run time.
     */
    public static boolean isDebug = true;

    /**
     * The dialog's settings button overwrites this with the real package name before using it, so
     * the initial value is not used to build the settings link.
     */
    String mPackName = "com.tencent.qqxd.tmgp";

    //米大师处理部分
    private String[] selectEnvs = {"dev", "test", "release", "testing"};
    /**
     * Index 2 picks "release" from selectEnvs; doLogin passes this string to APMidasPayAPI.setEnv.
     */
    private String env = selectEnvs[2];

    /**
     * Static cache of the value getDeviceID returned in the latest onCreate.
     */
    public static String deviceid = "";

    /**
     * Name of the Unity GameObject that receives deeplink URIs.
     */
    protected static final String gameObject = "UnityDeeplinks";
    protected static final String deeplinkMethod = "onDeeplink";

    @Override
    protected void onCreate(Bundle bundle) {
        skyNetLog("-----------onCreate------------------------");
        super.onCreate(bundle);
        Intent intent = getIntent();
        // Both forwarders run before MyContext is set, so they must not depend on it; each acts
        // only when the intent action matches.
        onNotificationMessage(intent);

        onDeeplink(intent);
        MyContext = this;
        // The application context is handed to DSTrack before InitTrack is called with the channel
        // ID from the manifest meta-data.
        DSTrack.SetApplicationContext(getApplicationContext());

        deviceid = getDeviceID();
        Log.i("MyUnityPlayerActivity", "@deviceid1=" + deviceid);
        DSTrack.InitTrack(getDlogChannelID());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running activity get the same notification and deeplink
        // forwarding as the launch intent in onCreate.
        onNotificationMessage(intent);

        onDeeplink(intent);
    }

    /**
     * Only ACTION_VIEW intents with a non-null data string are passed on; the whole URI string
     * becomes the message argument to onDeeplink on UnityDeeplinks.
     */
    protected void onDeeplink(Intent intent) {
        String action = intent.getAction ();
        if (Intent.ACTION_VIEW.equals(action)) {
            String data = intent.getDataString ();
            if (null != data) {
                UnityPlayer.UnitySendMessage (gameObject, deeplinkMethod, data);
            }
        }
    }

    /**
     * The target object, method and argument all come from the extras "gameObject",
     * "handlerMethod" and "result", so whoever sends this action chooses which Unity method is
     * called.
     */
    protected void onNotificationMessage(Intent intent) {
        if (ACTION_NOTIFICATION_MESSAGE.equals(intent.getAction ())) {
            UnityPlayer.UnitySendMessage(
                    intent.getStringExtra("gameObject"),
                    intent.getStringExtra("handlerMethod"),
                    intent.getStringExtra("result"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a game request from the session fields and passes it to APMidasPayAPI.init, after
     * first setting the environment from env and turning pay logging on.
     */
    public void doLogin(String offerId, String openId, String openKey, String pf,String pfKey,String sessionId,String sessionType) {
        skyNetLog("start doLogin");
        skyNetLog("offerId=" + offerId);
        skyNetLog("openid=" + openId);
        // openKey and pfKey are logged as *** instead of their values, here and in every payment
        // method below.
        skyNetLog("openkey=***");
        skyNetLog("pf=" + pf);
        skyNetLog("pfkey=***");
        skyNetLog("sessionId=" + sessionId);
        skyNetLog("sessionType=" + sessionType);

        APMidasGameRequest req = new APMidasGameRequest();
        req.offerId = offerId;
        req.openId = openId;
        req.openKey = openKey;
        req.sessionId = sessionId;
        req.sessionType = sessionType;
        req.pf = pf;
        req.pfKey = pfKey;

        //设置环境dev/test/release/testing
        APMidasPayAPI.setEnv(env);

        //开启日志
        APMidasPayAPI.setLogEnable(true);

        APMidasPayAPI.init(this, req);
    }

    public void subscribe(String offerId, String openId, String openKey, String sessionId,String sessionType,String zoneId,String pf,String pfKey,String serviceCode,String serviceName, String productId) {
        // Overload without a money argument; it passes "" on.
        subscribe(offerId, openId, openKey, sessionId,sessionType,zoneId,pf,pfKey,serviceCode,serviceName, productId, "");
    }
    /**
     * money is only written to the debug log and is never put into the request. The amount is
     * fixed by saveValue "1", and this activity receives the result callbacks.
     */
    public void subscribe(String offerId, String openId, String openKey, String sessionId,String sessionType,String zoneId,String pf,String pfKey,String serviceCode,String serviceName, String productId, String money) {
        skyNetLog("start subscribe");
        skyNetLog("offerId=" + offerId);
        skyNetLog("openid=" + openId);
        skyNetLog("openkey=***");
        skyNetLog("pf=" + pf);
        skyNetLog("pfkey=***");
        skyNetLog("saveValue=1");
        skyNetLog("sessionId=" + sessionId);
        skyNetLog("sessionType=" + sessionType);
        skyNetLog("zoneid=" + zoneId);
        skyNetLog("serviceCode=" + serviceCode);
        skyNetLog("productId=" + productId);
        skyNetLog("money=" + money);

        APMidasSubscribeRequest subscribeParams = new APMidasSubscribeRequest();
        subscribeParams.offerId = offerId;
        subscribeParams.openId = openId;
        subscribeParams.openKey = openKey;
        subscribeParams.sessionId = sessionId;
        subscribeParams.sessionType = sessionType;
        subscribeParams.zoneId = zoneId;
        subscribeParams.pf = pf;
        subscribeParams.pfKey = pfKey;

        subscribeParams.serviceCode = serviceCode;
        subscribeParams.serviceName = serviceName;
        subscribeParams.productId = productId;
        subscribeParams.saveValue = "1";

        subscribeParams.isCanChange = false;

        //设置业务个性化道具栏的图标（为设置则取默认图标）
        subscribeParams.resId = getResourseIdByName(getPackageName(), "drawable", "sample_icon_yuanbao");

        APMidasPayAPI.launchPay(this, subscribeParams, this);
    }

    public void buyGoods(String offerId, String openId, String openKey, String pf,String pfKey,String saveValue,String sessionId,String sessionType,String productId,String zoneId, String goodsTokenUrl, String tokenId,String payItem) {
        // Overload without a money argument; it passes "" on.
        buyGoods(offerId, openId, openKey, pf,pfKey,saveValue,sessionId,sessionType,productId,zoneId, goodsTokenUrl, tokenId,payItem, "");
    }
    /**
     * Launches a goods purchase with tokenType 1 and account type "common"; goodsTokenUrl and
     * saveValue come straight from the caller, and money is only logged.
     */
    public void buyGoods(String offerId, String openId, String openKey, String pf,String pfKey,String saveValue,String sessionId,String sessionType,String productId,String zoneId, String goodsTokenUrl, String tokenId,String payItem, String money) {
        skyNetLog("start buyGoods");
        skyNetLog("offerId=" + offerId);
        skyNetLog("openid=" + openId);
        skyNetLog("openkey=***");
        skyNetLog("pf=" + pf);
        skyNetLog("pfkey=***");
        skyNetLog("number=" + saveValue);
        skyNetLog("sessionId=" + sessionId);
        skyNetLog("sessionType=" + sessionType);
        skyNetLog("zoneid=" + zoneId);
        skyNetLog("productid=" + productId);
        skyNetLog("urlParams=" + goodsTokenUrl);
        skyNetLog("tokenId=" + tokenId);
        skyNetLog("payItem=" + payItem);
        skyNetLog("money=" + money);

        APMidasGoodsRequest goodsParams = new APMidasGoodsRequest();
        goodsParams.offerId = offerId;
        goodsParams.openId = openId;
        goodsParams.openKey = openKey;
        goodsParams.sessionId = sessionId;
        goodsParams.sessionType = sessionType;
        goodsParams.zoneId = zoneId;
        // The request field is spelled prodcutId, and productId is stored there.
        goodsParams.prodcutId = productId;
        goodsParams.pf = pf;
        goodsParams.pfKey = pfKey;
        goodsParams.acctType = "common";
        goodsParams.tokenType = 1;

        goodsParams.goodsTokenUrl = goodsTokenUrl;
        goodsParams.saveValue = saveValue;

        goodsParams.isCanChange = false;//角色币与米大师币的兑换比例是否固定，false为固定

        //设置业务个性化道具栏的图标（为设置则取默认图标）
        goodsParams.resId = getResourseIdByName(getPackageName(), "drawable", "sample_icon_yuanbao");

        //是否在道具栏显示业务个性化道具数量
        goodsParams.extendInfo.isShowNum = false;

        //业务自定义字符串
        goodsParams.remark = "道具购买";

        APMidasPayAPI.launchPay(this, goodsParams, this);
    }


    public void pay(String offerId, String openId, String openKey, String pf,String pfKey,String saveValue,String sessionId,String sessionType,String zoneId) {
        // Overload without a money argument; it passes "" on.
        pay(offerId, openId, openKey, pf,pfKey,saveValue, sessionId,sessionType,zoneId,  "");
    }

    /**
     * Launches a currency top-up of saveValue units with a game request. It sets both an item icon
     * and a game logo, each looked up by drawable name; an id is 0 if its drawable is not found.
     */
    public void pay(String offerId, String openId, String openKey, String pf,String pfKey,String saveValue,String sessionId,String sessionType,String zoneId,  String money) {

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


        APMidasGameRequest gameReq = new APMidasGameRequest();
        // Fixed remark string sent with every top-up request.
        gameReq.remark = "xxxbuyGame";
        gameReq.offerId = offerId;
        gameReq.openId = openId;
        gameReq.openKey = openKey;
        gameReq.sessionId = sessionId;
        gameReq.sessionType = sessionType;
        gameReq.zoneId = zoneId;
        gameReq.pf = pf;
        gameReq.pfKey = pfKey;

        //需充值的米币
        gameReq.saveValue = saveValue;

        gameReq.isCanChange = false;//角色币与米大师币的兑换比例是否固定，false为固定


        gameReq.acctType = "common";

        //设置业务个性化道具栏的图标（为设置则取默认图标）
        gameReq.resId = getResourseIdByName(getPackageName(), "drawable", "sample_icon_yuanbao");
        //设置游戏Logo的资源id
        gameReq.gameLogo = getResourseIdByName(getPackageName(), "drawable", "sample_img_store_custom_skin_cartoon");

        APMidasPayAPI.launchPay(this, gameReq, this);

    }

    // 定义消息回调
    @Override
    public void MidasPayNeedLogin() {
        APLog.i("MidasPayCallBack", "NeedLogin");

        //登录态过期,需要重新登录
        UnityPlayer.UnitySendMessage("SDKCTRL", "MidasNeedLogin", "");
    }

    @Override
    public void MidasPayCallBack(APMidasResponse response) {
        // Only resultCode 0 counts as success, and then the amount actually credited (realSaveNum)
        // is sent as a decimal string. Any other code sends payFail with an empty argument, so
        // Unity gets no error detail.
        if (response.resultCode == 0) {
            UnityPlayer.UnitySendMessage("SDKCTRL", "paySuc", String.valueOf(response.realSaveNum));
        } else {
            UnityPlayer.UnitySendMessage("SDKCTRL", "payFail", "");
        }
    }

    // 定义对应消息回调的处理(对应自己的产品逻辑处理)
    private void showResultMsgDialog(String msg) {
        // An empty message shows no dialog.
        if (msg.length() <= 0)
            return;

        AlertDialog.Builder msgDialog = new AlertDialog.Builder(
                this);
        msgDialog.setTitle("Result Msg").setMessage(msg).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @SuppressLint("MissingPermission")
    protected String getDeviceID() {
        skyNetLog("deviceid0");
        String deviceid = "";
        try {
            if (deviceid == null || deviceid.equals("")) {
                skyNetLog("deviceid1=" + deviceid);
                deviceid = deviceid + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            skyNetLog("deviceid2=" + deviceid);
        } catch (Exception e) {
            e.printStackTrace();
            skyNetLog("deviceid3=" + e.toString());
        }

        skyNetLog("deviceid4=" + deviceid);


        if (deviceid == null || deviceid.equals("")) {
            skyNetLog("deviceid5=" + deviceid);
            deviceid = "unknown";
        }

        return deviceid;
    }

    /**
     * Writes to the Android log under the tag MyUnityPlayerActivity, and only while isDebug is
     * true.
     */
    public static void skyNetLog(String value) {
        if (isDebug)
            Log.i("MyUnityPlayerActivity", value);
    }

    /**
     * Reflects on a field of this app's PackageInfo by name; for example, if the field versionCode
     * holds 12, the result is "12". A missing field, a null value or any other failure returns "".
     */
    public String getPackageInfo(String fieldName) {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // getDeclaredField only finds fields declared on the runtime class of pInfo, not
            // inherited ones.
            Field field = pInfo.getClass().getDeclaredField(fieldName);
            return field.get(pInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the string meta-data DlogChannelID from the manifest application entry. If there is
     * no meta-data bundle the exception is caught and "" is returned; if the bundle lacks the key,
     * Bundle.getString gives null.
     */
    public String getDlogChannelID()// 获取meta类型字段
    {
        String channelID = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channelID = appInfo.metaData.getString("DlogChannelID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("MyUnityPlayerActivity", " DlogChannelID = " + channelID);
        return channelID;
    }


    /**
     * Reads an integer meta-data entry and returns it as a decimal string, for example "5". On any
     * failure, including a missing bundle, it returns "0", so "0" does not tell a real zero from
     * an absent key.
     */
    public String getMetaData(String key)// 获取meta类型字段
    {
        int value = 0;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
            value = 0;
        }
        Log.i("MyUnityPlayerActivity", "key = " + key + " value = " + value);
        return "" + value;
    }

    /**
     * Broadcasts a media scanner request for the file path so the system media index can pick the
     * file up.
     */
    public void scanFile(String filename) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filename)));
        sendBroadcast(intent);
    }

    public void ExitGame() {
        // Ends the whole process at once; the activity is not finished through its normal
        // lifecycle first.
        System.exit(0);
    }

    public void CopyTextToClipboard(String value) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // The label "data" is only the clip's description; the pasted content is value.
        ClipData data = ClipData.newPlainText("data", value);
        // 设置剪贴板的内容
        cmb.setPrimaryClip(data);
    }

    /**
     * 6.0以下返回0，6.0以上如果已经获得权限返回0，没有获得权限返回-1
     */
    public int checkSelfPermissionEx(String permission) {
        // Only logs the raw permission result, using the static MyContext; the return value comes
        // from checkOpsPermissionEx.
        skyNetLog("checkSelfPermissionEx" + ContextCompat.checkSelfPermission(MyUnityPlayerActivity.MyContext, permission));
        String op = "";
        // Only these three permissions map to an app-op name; any other permission leaves op as
        // "".
        if (permission.equals(Manifest.permission.RECORD_AUDIO))
            op = AppOpsManager.OPSTR_RECORD_AUDIO;
        else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            op = AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE;
        else if (permission.equals(Manifest.permission.READ_PHONE_STATE))
            op = AppOpsManager.OPSTR_READ_PHONE_STATE;

        return checkOpsPermissionEx(op, permission);
    }

    /**
     * Below API 23 it always returns 0. From API 23, a granted permission is still checked against
     * its app-op, because the user can switch that off separately. If the op mode is MODE_IGNORED,
     * or the permission is not granted, the method asks again through the system prompt when a
     * rationale should be shown, otherwise opens the settings dialog, and returns -1.
     */
    public int checkOpsPermissionEx(String op, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int ret = ContextCompat.checkSelfPermission(this, permission);
            if (ret == PackageManager.PERMISSION_GRANTED) {
                AppOpsManager aom = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);

                int mode = aom.checkOp(op, android.os.Process.myUid(), getPackageName());
                skyNetLog("permission " + mode);
                if (mode == AppOpsManager.MODE_IGNORED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        // Request code 1 is shared by every permission asked for here.
                        ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
                    } else {
                        showDialogRequestWritePermission(permission);
                    }
                    return -1;
                }
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
                } else {
                    showDialogRequestWritePermission(permission);
                }
                return -1;
            }

            return 0;
        }

        return 0;
    }

    /**
     * Builds the dialog inside a try, so a failure while building or showing it is only printed.
     * The positive button opens this app's system details settings page, where the user can grant
     * the permission by hand.
     */
    public void showDialogRequestWritePermission(String permissionName) {
        try {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The Material light dialog theme is only used from API 21, where it exists.
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            } else {
                builder = new AlertDialog.Builder(this);
            }

            builder.setTitle("权限设置")
                    .setMessage(getPermissionName(permissionName) + "权限已被禁止，需要前往设置开启权限")
                    .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            mPackName = MyUnityPlayerActivity.this.getPackageName();
                            skyNetLog("onClickSure=" + mPackName);
                            Uri packageUri = Uri.parse("package:" + mPackName);

                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                            startActivity(intent);
                        }
                    })
                    .setCancelable(true)
                    .setIcon(this.getApplicationInfo().icon).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the three supported permissions to Chinese display names used in the settings dialog
     * text; any other permission returns "", so the dialog text then begins with the fixed suffix.
     */
    public String getPermissionName(String permissionName) {
        if (permissionName.equals(Manifest.permission.RECORD_AUDIO))
            return "录音";
        else if (permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return "修改/删除SD卡中的内容";
        else if (permissionName.equals(Manifest.permission.READ_PHONE_STATE))
            return "读取手机状态和身份";

        return "";
    }

    //根据资源文件的名字获得resid
    public static int getResourseIdByName(String packName, String className, String resName) {
        int id = 0;
        try {
            Class[] classes = Class.forName(packName + ".R").getClasses();
            Class desireClass = null;
            for (int i = 0; i < classes.length; i++) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null)
                id = desireClass.getField(resName).getInt(desireClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Reads an asset as text with the platform default charset and joins lines with "\n" and no
     * trailing newline, so a file "a\nb\n" becomes "a\nb". A read failure is swallowed and returns
     * whatever was read, possibly "".
     */
    public String getFromAssets(String fileName) {
        skyNetLog("fileName=" + fileName);
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        StringBuilder builder = new StringBuilder();
        InputStream inputStream = null;
        try {
            inputStream = getResources().getAssets().open(fileName);
            inputReader = new InputStreamReader(inputStream);
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String separator = "";
            while ((line = bufReader.readLine()) != null) {
                builder.append(separator).append(line);
                // The separator becomes "\n" only after the first line, so no newline is put in
                // front of it.
                separator = "\n";
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        skyNetLog("ReturnString=" + builder.toString());
        return builder.toString();
    }

    public void GDTLogRegister() {
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) through reflection, because that
     * class is not in the public SDK. An IllegalArgumentException is passed to the caller; any
     * other failure returns "".
     */
    public String GetSysPro(String key) throws IllegalArgumentException {
        Log.i("MyUnityPlayerActivity", "GetSysPro key = " + key);
        String ret_val = "";
        try {
            ClassLoader cl = getApplicationContext().getClassLoader();
            Class systemProperties = cl.loadClass("android.os.SystemProperties");
            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class};
            Method get = systemProperties.getMethod("get", paramTypes);
            //Parameters
            Object[] params = {key};
            // get is static, so the receiver passed to invoke is ignored.
            ret_val = (String) get.invoke(systemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret_val = "";
        }
        Log.i("MyUnityPlayerActivity", "key = " + key+ " ret = " + ret_val);
        return ret_val;
    }
}
