/*
 * Hosts the Unity game on Android and bridges it to native services. Unity calls public methods
 * here to start Midas logins and payments, create calendar events, check permissions, copy text,
 * and read assets, package fields, metadata or system properties. Results go back to Unity through
 * UnityPlayer.UnitySendMessage, mostly to the "SDKCTRL" object. onCreate and onNewIntent pass each
 * incoming intent to the notification and deep-link handlers; onCreate then stores the activity in
 * the static MyContext, caches the Android ID and starts DSTrack with the manifest channel id.
 * Calendar creation runs in two steps: CreateCalendarEvent stores a PermissionsGrantedCallback
 * under a fresh request id, and onRequestPermissionsResult runs it only when that id comes back
 * with every permission granted.
 */
package com.tencent.qqxd.tmgp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.brameno.DSTrack;
import com.excelliance.lbsdk.LebianSdk;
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
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * The activity is its own Midas callback: subscribe, buyGoods and pay each pass this to launchPay,
 * so results arrive in MidasPayCallBack or MidasPayNeedLogin below.
 */
public class MyUnityPlayerActivity extends MsdkActivity implements IAPMidasPayCallBack{

	/*获取设备唯一标识Androidid*/
	public static String deviceid;
	/**
	 * onDeeplink sends the whole intent data string to this object and method, for example the
	 * full URI that opened the app.
	 */
	protected static final String gameObject = "UnityDeeplinks";
	protected static final String deeplinkMethod = "onDeeplink";

	/**
	 * Action that marks a notification tap; the intent's "gameObject", "handlerMethod" and
	 * "result" extras give the Unity target, the method and its argument.
	 */
	private final String ACTION_NOTIFICATION_MESSAGE = "ACTION_NOTIFICATION_MESSAGE";

    /*打包正式包请设置成false，调试请设置成true*/
	public static boolean isDebug = true;

    /**
     * Calendar provider URIs, parsed on each use and passed straight to the content resolver for
     * the query and inserts below.
     */
    private static String CALENDER_URL = "content://com.android.calendar/calendars";
    private static String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

	/*米大师支付环境*/
	private String[] selectEnvs = new String[]{"dev", "test", "release", "testing"};
	/**
	 * Index 2 picks "release"; doLogin hands this value to APMidasPayAPI.setEnv before calling
	 * init.
	 */
	private String env = selectEnvs[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyUnityPlayerActivity.skyNetLog("-----------onCreate------------------------");
		super.onCreate(savedInstanceState);	
		 // process notification from the news bar.
		 Intent intent = getIntent();
		 // Both handlers see every intent, and each returns unless the action is its own, so a
		 // given intent reaches Unity through at most one of them.
		 onNotificationMessage(intent);
		 onDeeplink(intent);
		 // checkSelfPermissionEx reads this static field, so it depends on onCreate having run
		 // first.
		 MyContext = this;
         DSTrack.SetApplicationContext(getApplicationContext());
         // getDeviceID caches into the same static field, so later calls and later activity
         // instances reuse the first value.
         deviceid = getDeviceID();
         LebianSdk.setPrivacyChecked(getApplication(), getApplicationContext());
         Log.i("MyUnityPlayerActivity", "@deviceid1=" + deviceid);
	     // The channel id comes from the "DlogChannelID" manifest meta-data; when the lookup fails
	     // it is "".
	     DSTrack.InitTrack(getDlogChannelID());//初始化统计
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		// setIntent is not called, so getIntent() still returns the launch intent; the new intent
		// is passed to the handlers directly.
		super.onNewIntent(intent);
		// process notification from the news bar.
		onNotificationMessage(intent);
		onDeeplink(intent);
	}
	 protected void onDeeplink(Intent intent) {
		 // Only ACTION_VIEW intents count as deep links, and one with no data string is dropped
		 // without a message.
		 if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				String intentDataString = intent.getDataString();
				if (intentDataString != null) {
					// Send unity message to specified game object
					UnityPlayer.UnitySendMessage(gameObject, deeplinkMethod, intentDataString);
				}
			}
	}
	protected void onNotificationMessage(Intent intent) {
		if (!ACTION_NOTIFICATION_MESSAGE.equals(intent.getAction())) {
			return;
		}
		// The target object, method and argument all come from the notification's extras; nothing
		// here checks that they are present.
		UnityPlayer.UnitySendMessage(intent.getStringExtra("gameObject"), intent.getStringExtra("handlerMethod"),
				intent.getStringExtra("result"));
		
	}
	 @Override
	    protected void onResume() {
	        super.onResume();	        
	    }
	/**
     *	doLogin的参数说明
     *
     *	offerId  米大师平台的id
	 *	openId   用户的openid
	 * 	openkey	 用户登录后返回的openkey
     *	sessionId  用户的登录方式
	 *	sessionType 渠道登录方式
	 *	pf 	米大师要求的字段pf
	 *	pfkey 米大师要求的字段pfkey
     *
     */
	 public void doLogin(String offerId, String openId, String openkey,String pf,String pfkey,String sessionId, String sessionType)
	 {
		 // openkey and pfkey are always logged masked as "***"; the other arguments appear as
		 // given.
		 skyNetLog("start doLogin");
		 skyNetLog("offerId="+offerId);
		 skyNetLog("openid="+openId);
		 skyNetLog("openkey=***");
		 skyNetLog("pf="+pf);
		 skyNetLog("pfkey=***");
		 skyNetLog("sessionId="+sessionId);
		 skyNetLog("sessionType="+sessionType);
		 APMidasGameRequest gameRequest = new APMidasGameRequest();
		 gameRequest.offerId = offerId;
		 gameRequest.openId = openId;
		 gameRequest.openKey = openkey;
		 gameRequest.sessionId = sessionId;
		 gameRequest.sessionType = sessionType;
		 gameRequest.pf = pf;
		 gameRequest.pfKey = pfkey;
		 //设置环境
		 APMidasPayAPI.setEnv(env);
		 //打开log
		 APMidasPayAPI.setLogEnable(true);
		 APMidasPayAPI.init(this,gameRequest);
	 }

	 public void subscribe(String offerId, String openId, String openkey,
			 String sessionId, String sessionType, String zoneid,
			 String pf, String pfkey, String serviceCode, String serviceName, String productId)
	 {
	 	// Delegates with money "0"; money only reaches the log and never the request.
	 	subscribe(offerId, openId, openkey, sessionId, sessionType, zoneid, pf, pfkey, serviceCode, serviceName, productId, "0");
	 }

	/**
     *	subscribe的参数说明
     *
     *	offerId  米大师平台的id
	 *	openId   用户的openid
	 * 	openkey	 用户登录后返回的openkey
     *	sessionId  用户的登录方式
	 *	sessionType 渠道登录方式
     *	zoneid  分区id
	 *	pf 米大师要求的字段pf
	 *	pfkey 米大师要求的字段pfkey
	 *	serviceCode 包月业务代码
	 *	serviceName 包月业务名称
	 *  productId 购买道具的id
     *  money 金额，仅写入日志
     */
	public void subscribe(String offerId, String openId, String openkey,
			String sessionId, String sessionType, String zoneid,
			String pf, String pfkey, String serviceCode, String serviceName, String productId, String money){
		 skyNetLog("start subscribe");
		 skyNetLog("offerId=" + offerId);
		 skyNetLog("openid=" + openId);
		 skyNetLog("openkey=***");
		 skyNetLog("pf=" + pf);
		 skyNetLog("pfkey=***");
		 skyNetLog("saveValue=1");
		 skyNetLog("sessionId=" + sessionId);
		 skyNetLog("sessionType=" + sessionType);
		 skyNetLog("zoneid=" + zoneid);
		 skyNetLog("serviceCode=" + serviceCode);
		 skyNetLog("productId=" + productId);
		 skyNetLog("money=" + money);
		 APMidasSubscribeRequest subscribeRequest = new APMidasSubscribeRequest();
		 subscribeRequest.offerId = offerId;
		 subscribeRequest.openId = openId;
		 subscribeRequest.openKey = openkey;
		 subscribeRequest.sessionId = sessionId;
		 subscribeRequest.sessionType = sessionType;
		 subscribeRequest.zoneId = zoneid;
		 subscribeRequest.pf = pf;
		 subscribeRequest.pfKey = pfkey;
		 subscribeRequest.serviceCode = serviceCode;
		 subscribeRequest.serviceName = serviceName;
		 subscribeRequest.productId = productId;
		 // The quantity is fixed at "1", matching the "saveValue=1" log line above, whatever the
		 // caller wants.
		 subscribeRequest.saveValue = "1";
		 subscribeRequest.isCanChange = false;
		 // The icon id is resolved by reflection on R.drawable and is 0 when the resource is
		 // missing.
		 subscribeRequest.resId = getResourseIdByName(getPackageName(),"drawable","sample_icon_yuanbao");
		 APMidasPayAPI.launchPay(this, subscribeRequest, this);
	 }

	public void buyGoods(String offerId, String openId, String openkey,
						 String pf, String pfkey, String saveValue,
						 String sessionId, String sessionType, String productId,
						 String zoneid, String urlparams, String tokenid, String payItem)
	{
		// Delegates with money "0", which is only logged.
		buyGoods(offerId, openId, openkey, pf, pfkey, saveValue, sessionId, sessionType, productId, zoneid, urlparams, tokenid, payItem, "0");
	}

	/**
     *	buyGoods的参数说明
     *
     *	offerId  米大师平台的id
	 *	openId   用户的openid
	 * 	openkey	 用户登录后返回的openkey
	 *	pf 米大师要求的字段pf
	 *	pfkey 米大师要求的字段pfkey
	 *	saveValue 购买道具的数量
     *	sessionId  用户的登录方式
	 *	sessionType 渠道登录方式
	 *  productId 购买道具的id
     *	zoneid  分区id
     *  urlparams 道具token的url
	 *	tokenid 道具token，仅写入日志
	 *	payItem 购买的道具，仅写入日志
     *  money 金额，仅写入日志
     */
	public void buyGoods(String offerId, String openId, String openkey,
			String pf, String pfkey, String saveValue,
			String sessionId, String sessionType, String productId,
			String zoneid, String urlparams, String tokenid, String payItem, String money){
		 skyNetLog("start buyGoods");
		 skyNetLog("offerId=" + offerId);
		 skyNetLog("openid=" + openId);
		 skyNetLog("openkey=***");
		 skyNetLog("pf=" + pf);
		 skyNetLog("pfkey=***");
		 skyNetLog("number=" + saveValue);
		 skyNetLog("sessionId=" + sessionId);
		 skyNetLog("sessionType=" + sessionType);
		 skyNetLog("zoneid=" + zoneid);
		 skyNetLog("productid=" + productId);
		 skyNetLog("urlParams=" + urlparams);
		 skyNetLog("tokenId=" + tokenid);
		 skyNetLog("payItem=" + payItem) ;
		 skyNetLog("money=" + money);
		 APMidasGoodsRequest goodsRequest = new APMidasGoodsRequest();
		 goodsRequest.offerId = offerId;
		 goodsRequest.openId = openId;
		 goodsRequest.openKey = openkey;
		 goodsRequest.sessionId = sessionId;
		 goodsRequest.sessionType = sessionType;
		 goodsRequest.zoneId = zoneid;
		 goodsRequest.prodcutId = productId;
		 goodsRequest.pf = pf;
		 goodsRequest.pfKey = pfkey;
		 goodsRequest.acctType = "common";
		 goodsRequest.tokenType = 1;
		 // The goods token reaches the request only through urlparams; tokenid, payItem and money
		 // are logged but never sent.
		 goodsRequest.goodsTokenUrl = urlparams;
		 goodsRequest.saveValue = saveValue;
		 goodsRequest.isCanChange = false;
		 goodsRequest.resId = getResourseIdByName(getPackageName(),"drawable","sample_icon_yuanbao"); //游戏侧icon
		 // The payment panel hides the quantity chooser, so saveValue decides the amount of goods.
		 goodsRequest.extendInfo.isShowNum = false;  //面板上不显示道具数量选择
		 goodsRequest.remark = "道具购买";   //订单备注
		 APMidasPayAPI.launchPay(this, goodsRequest, this);
	 }
	/**
     *	pay的参数说明
     *
     *	offerId  米大师平台的id
	 *	openId   用户的openid
	 * 	openkey	 用户登录后返回的openkey
	 *	pf 米大师要求的字段pf
	 *	pfkey 米大师要求的字段pfkey
	 *	ticketNumber 充值数额
     *	sessionId  用户的登录方式
	 *	sessionType 渠道登录方式
     *	zoneid  分区id
     */
	public void pay(String offerId, String openId, String openkey,
	String pf, String pfkey, String ticketNumber,
	String sessionId, String sessionType, String zoneid)
	{
		// Delegates with money "0", which is only logged.
		pay(offerId, openId, openkey, pf, pfkey, ticketNumber, sessionId, sessionType, zoneid, "0");
	}

	public void pay(String offerId, String openId, String openkey,
			String pf, String pfkey, String ticketNumber,
			String sessionId, String sessionType, String zoneid, String money)
	{
		 skyNetLog("start pay");
		 skyNetLog("offerId=" + offerId);
		 skyNetLog("openid=" + openId);
		 skyNetLog("openkey=***");
		 skyNetLog("pf=" + pf);
		 skyNetLog("pfkey=***");
		 skyNetLog("ticketNumber=" + ticketNumber);
		 skyNetLog("sessionId=" + sessionId);
		 skyNetLog("sessionType=" + sessionType);
		 skyNetLog("zoneid=" + zoneid);
		 skyNetLog("money=" + money);
		 APMidasGameRequest gameRequest = new APMidasGameRequest();
		 gameRequest.remark = "xxxbuyGame";
		 gameRequest.offerId = offerId;
		 gameRequest.openId = openId;
		 gameRequest.openKey = openkey;
		 gameRequest.sessionId = sessionId;
		 gameRequest.sessionType = sessionType;
		 gameRequest.zoneId = zoneid;
		 gameRequest.pf = pf;
		 gameRequest.pfKey = pfkey;
		 // The top-up amount the caller passes as ticketNumber becomes saveValue.
		 gameRequest.saveValue = ticketNumber;
		 gameRequest.isCanChange = false;
		 gameRequest.acctType = "common";
		 gameRequest.resId = getResourseIdByName(getPackageName(),"drawable","sample_icon_yuanbao"); //游戏侧icon
		 // The store logo is resolved the same way as the icon, giving 0 if the drawable is
		 // missing.
		 gameRequest.gameLogo = getResourseIdByName(getPackageName(), "drawable", "sample_img_store_custom_skin_cartoon");
		 APMidasPayAPI.launchPay(this, gameRequest, this);
	}
	
	/*米大师请求登录态*/
	@Override
	public void MidasPayNeedLogin()
	{
		APLog.i("MidasPayCallBack", "NeedLogin");
		// Unity receives "MidasNeedLogin" with an empty argument and must log in again before
		// retrying.
		UnityPlayer.UnitySendMessage("SDKCTRL", "MidasNeedLogin","");
	}

	@Override
	public void MidasPayCallBack(APMidasResponse response)
	{
		// A resultCode of 0 sends realSaveNum as text, so 60 becomes "60"; every other code sends
		// "payFail" with an empty argument.
		if(response.resultCode == 0){
			UnityPlayer.UnitySendMessage("SDKCTRL", "paySuc",String.valueOf(response.realSaveNum));
		}else{
			UnityPlayer.UnitySendMessage("SDKCTRL", "payFail","");	
		}
	}
	/*显示结果信息*/
	private void showResultMsgDialog(String msg)
	{
		// An empty message shows no dialog; msg must be non-null because length() is called on it.
		if (msg.length() <= 0)
		{
			return;
		}
		// The dialog cannot be cancelled by back or an outside tap, so only OK closes it.
		new AlertDialog.Builder(this).setTitle("Result Msg").setMessage(msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();
	}
	/*获取设备唯一标识Androidid*/
	@SuppressLint("MissingPermission")
	protected synchronized String getDeviceID()
	{
		// The method is synchronized and the cache is static, so the lookup runs at most once per
		// process. "Uknown" is the fallback and is replaced only when ANDROID_ID is non-null.
		if (deviceid == null)
		{
			deviceid = "Uknown";	
			try{
				String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				if (id != null) {
					deviceid = id;
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}	
		}
		return deviceid;
	}
	
	public static void skyNetLog(String content)
	{
		// isDebug gates every skyNetLog call, including all the payment parameter logs.
		if (isDebug) {
			Log.i("MyUnityPlayerActivity", content);
		}
	}
	
	/*按名称读取PackageInfo的一个数据成员 如versionName等*/
	public String getPackageInfo(String fieldName)
	{
		try {
			PackageInfo myPackInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Only fields declared on PackageInfo itself are found; for example "versionName"
			// returns its value as text. An unknown name or a null value throws, is caught, and
			// yields "".
			Field myField = myPackInfo.getClass().getDeclaredField(fieldName);
			return myField.get(myPackInfo).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/*获取dlog渠道ID*/
	public String  getDlogChannelID()
	{
		String metaData = "";
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				 // A missing meta-data bundle throws and is caught, leaving ""; a missing key
				 // makes getString return null, which is then logged and returned.
				 metaData = appInfo.metaData.getString("DlogChannelID");
		} catch (Exception e) {
		    e.printStackTrace();
		}	
		Log.i("MyUnityPlayerActivity", " DlogChannelID = " + metaData);
		return  metaData;
	}
	
	/*从meta-data中获取数据,根据string类型的key来获取int类型的值*/
	public String getMetaData(String key)
	{
		// Bundle.getInt gives 0 for a missing or non-int key, so the result is always a decimal
		// string: 42 gives "42", and an absent key gives "0".
		int metaData = 0;
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				 metaData = appInfo.metaData.getInt(key);
		} catch (Exception e) {
		    e.printStackTrace();
		}	
		Log.i("MyUnityPlayerActivity", "key = " + key + " value = " + metaData);
		return  metaData + "";
	}
	
	/*扫描文件 使其出现在相册中 pathString为包含文件名的路径*/
	public void scanFile(String pathString)
	{
		// pathString must include the file name; the broadcast asks the media scanner to index
		// that single file.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(pathString));
		intent.setData(uri);
		sendBroadcast(intent);
	}
	/*UNITY 调用 退出游戏*/
	public void ExitGame()
	{
		// Ends the whole process at once, so no further activity lifecycle callbacks run.
		System.exit(0);
	}

	public void CopyTextToClipboard(String value)
    {
		//从系统中获取 ClipboardManager
		ClipboardManager cmb = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
		//创建一个纯文本的ClipData
		ClipData data = ClipData.newPlainText("data", value);
		// Replaces the current clipboard content with plain text under the label "data".
		cmb.setPrimaryClip(data);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// Only a result whose code matches the pending calendar callback's id is handled here; any
		// other request code is ignored.
		if (callback != null && callback.requestId == requestCode) {
			//请求被中断时结果为空，视为取消
			if (grantResults.length == 0) {
				// An empty result shows no dialog and does not run the callback, which stays
				// stored.
				return;
			}
			//有任一权限被拒绝则提示前往设置
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					// The first denied permission gets the settings dialog; for example, a denied
					// READ_CALENDAR names it there, and the callback is not run.
					showDialogRequestWritePermission(permissions[i]);
					return;
				}
			}
			// Runs only after every permission is granted; any exception from
			// doCreateCalendarEvent escapes here wrapped in a RuntimeException.
			callback.runnable.run();
		}
	}

	//把创建日历事件的结果回传给Unity
	private void onCreateCalendarEventResult(String moduleId, int id, int err, int eventId) throws Exception
	{
		// Example payload: {"moduleId":"m","id":3,"err":0,"eventId":"57"}, with eventId sent as a
		// string.
		JSONObject result = new JSONObject();
		result.put("moduleId", moduleId);
		result.put("id", id);
		result.put("err", err);
		result.put("eventId", Integer.toString(eventId));
		UnityPlayer.UnitySendMessage("SDKCTRL", "OnCreateCalendarEventResult", result.toString());
	}

    //请求创建日历事件
	public void CreateCalendarEvent(final String moduleId, final int id,final String title, final String description, final long startTime, final long endTime, final  int alertMinutes){
		// Each call takes a new id and replaces any earlier pending callback, so only the latest
		// request can still run.
		final int requestId = RequestId.incrementAndGet();
		callback = new PermissionsGrantedCallback(requestId, new Runnable() {
			@Override
			public void run() {
				try {
					doCreateCalendarEvent(moduleId, id, title, description, startTime, endTime, alertMinutes);
				}catch (Exception e){
					throw new RuntimeException(e);
				}
			}
		});
		// Both calendar permissions are asked for together; the answer arrives later in
		// onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, requestId);
	}

	//真正工作方法，创建日历事件
	private void doCreateCalendarEvent(String moduleId, int id, String title, String description, long startTime, long endTime, int minutes) throws Exception{
		//从日历之中取得日历账户ID
		int calendarId = GetCalendarId();
		// Error codes sent to Unity: -1 no calendar, -2 event insert failed, -3 reminder insert
		// failed, 0 success. eventId is 0 whenever no event row exists.
		if (calendarId == -1){
			onCreateCalendarEventResult(moduleId, id, -1, 0);
			return;
		}

		//向 event 表中插入事件，开始和结束时间由秒转为毫秒
		ContentValues event = new ContentValues();
		event.put("title",title);
		event.put("description",description);
		event.put("calendar_id",calendarId);
		// The inputs are seconds in long arithmetic, so 1700000000 becomes 1700000000000 without
		// int overflow.
		event.put("dtstart",startTime * 1000 );
		event.put("dtend",endTime * 1000);
		// The time zone is fixed and does not follow the device setting.
		event.put("eventTimezone","Asia/Shanghai");
		Uri uri = getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event);
		if (uri == null){
			onCreateCalendarEventResult(moduleId, id, -2, 0);
			return;
		}

		//事件插入成功，向 Reminders 表中插入提前提醒时间
		//event_id 对应 Events 表中事件的_id 字段，minutes 表示事件提前多长时间提醒
		//method 表示提醒的方式

		final int eventId = (int)ContentUris.parseId(uri);
		// A negative minutes value skips the reminder; 0 still adds one at the start time.
		if (minutes >= 0){
			ContentValues values = new ContentValues();
			values.put("event_id", eventId);
			values.put("minutes", minutes);
			values.put("method", CalendarContract.Reminders.METHOD_ALERT);
			Uri alertUri = getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL),values);
			if (alertUri == null){
				onCreateCalendarEventResult(moduleId, id, -3, eventId);
				return;
			}
		}

		onCreateCalendarEventResult(moduleId, id, 0, eventId);
	}

    //从日历之中取得日历账户ID
	private int GetCalendarId(){
        // Only "_id" is fetched because only the account id is needed.
        Cursor userCursor = getContentResolver().query(Uri.parse(CALENDER_URL),new String[]{"_id", },null,null,null);
        try{
            if(userCursor == null)
                return -1;
            int count = userCursor.getCount();
            if(count>0){
                //只取第一个日历账户
                userCursor.moveToFirst();
                // With several calendar accounts, the first row in the provider's default order is
                // used.
                return userCursor.getInt(userCursor.getColumnIndex("_id"));
            } else {
                skyNetLog("没有可用的日历账户");
            }
        } finally {
            // The finally block closes the cursor on every return path, including the early
            // returns.
            if(userCursor != null)
                userCursor.close();
        }
		return -1;
	}


	/**
	 * Static reference to the activity, set in onCreate and used by checkSelfPermissionEx.
	 */
	public static Context MyContext;
	
	/**
	 * Holds at most one pending calendar request; CreateCalendarEvent overwrites it.
	 */
	private PermissionsGrantedCallback callback;
    /**
     * Starts at 0, so the first calendar request uses id 1.
     */
    private final AtomicInteger RequestId = new AtomicInteger(0);

	public int checkSelfPermissionEx(String permission)
    {
    	// This result is only logged; the decision is made in checkOpsPermissionEx.
    	int granted = ContextCompat.checkSelfPermission(MyContext, permission);
		skyNetLog("checkSelfPermissionEx" + granted);

        String ops = "";
        // Maps the permission to its app-op name; a permission not listed here leaves ops as "".
        if(permission.equals(Manifest.permission.RECORD_AUDIO))
            ops = AppOpsManager.OPSTR_RECORD_AUDIO;
        else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            ops = AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE;
        else if(permission.equals(Manifest.permission.READ_PHONE_STATE))
            ops = AppOpsManager.OPSTR_READ_PHONE_STATE;
        else if(permission.equals(Manifest.permission.READ_CALENDAR))
            ops = AppOpsManager.OPSTR_READ_CALENDAR;
        else if(permission.equals(Manifest.permission.WRITE_CALENDAR))
            ops = AppOpsManager.OPSTR_WRITE_CALENDAR;
        // Returns 0 when the permission is usable and -1 after starting a system prompt or the
        // settings dialog.
        return checkOpsPermissionEx(ops, permission);
    }

    public int checkOpsPermissionEx(String ops, String permission)
    {
		// Below Android M there are no runtime checks here, so 0 is returned.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
	        final int reqCode = 1;
	        if( ContextCompat.checkSelfPermission(this, permission)
	                != PackageManager.PERMISSION_GRANTED ){
	            // 请求授权
	            if ( ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
	                ActivityCompat.requestPermissions(this,
	                        new String[]{permission}, reqCode);
	            }else{
	            	showDialogRequestWritePermission(permission);
	            }
	            return -1;
	        }

	        AppOpsManager appOpsManager = (AppOpsManager)getSystemService(Context.APP_OPS_SERVICE);
	        // The runtime grant alone is not enough: MODE_IGNORED counts as a denial, and any
	        // other mode returns 0.
	        int mode = appOpsManager.checkOp(ops, android.os.Process.myUid(), getPackageName());
	        skyNetLog("permission "+mode);
	        if( AppOpsManager.MODE_IGNORED == mode /*不允许*/){
	            //请求授权
	            if ( ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
	                ActivityCompat.requestPermissions(this,
	                        new String[]{permission}, reqCode);
	            }else{
	            	showDialogRequestWritePermission(permission);
	            }

	            return -1;
	        }
	        return 0;
	    }

		return 0;
    }
    
    /**
     * This initial value is overwritten with getPackageName() when the user taps the dialog's
     * button.
     */
    String mPackName = "com.tencent.qqxd.tmgp";
    public void showDialogRequestWritePermission( String permission )
    {
    	try
    	{
    		AlertDialog.Builder builder = null;
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        	{
        		// From Lollipop on, the dialog uses the Material light theme without an action
        		// bar.
        		builder = new AlertDialog.Builder(MyUnityPlayerActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        	}
        	else
        	{
        		builder = new AlertDialog.Builder(MyUnityPlayerActivity.this);
        	}
    		
    		// The message begins with the readable permission name, which is "" for permissions
    		// getPermissionName does not know.
    		builder.setTitle("权限设置")
            .setMessage(getPermissionName(permission)+"权限已被禁止，需要前往设置开启权限")
            .setPositiveButton("前往", new DialogInterface.OnClickListener() 
            {
				@Override
				public void onClick(DialogInterface dialog, int which) 
	            {
					mPackName = getPackageName();
					skyNetLog("onClickSure="+mPackName);
					//打开本应用的系统设置页
	                Uri packageURI = Uri.parse("package:"+mPackName);
	                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
	                startActivity(intent);
				}
			})
			.setCancelable(true)
			.setIcon(getApplicationInfo().icon)
			.show();
    	}
    	catch( Exception e )
    	{
    		// Failures while building or showing the dialog are printed and swallowed.
    		e.printStackTrace();
    	}
    }

    public String getPermissionName( String permission )
    {
    	// Both calendar permissions share the same label.
    	if(permission.equals(Manifest.permission.RECORD_AUDIO))
			return "录音";
        else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
			return "修改/删除SD卡中的内容";
        else if(permission.equals(Manifest.permission.READ_PHONE_STATE))
			return "读取手机状态和身份";
        else if(permission.equals(Manifest.permission.READ_CALENDAR))
			return "读取和设置手机日历信息";
        else if(permission.equals(Manifest.permission.WRITE_CALENDAR))
			return "读取和设置手机日历信息";
    	
    	return "";
    }

	/**
	 * Finds the nested R class whose name after '$' equals className, then reads the static int
	 * field called name. For example, "drawable" and "sample_icon_yuanbao" give that drawable's
	 * id. Any missing class or field leaves 0.
	 */
	public static int getResourseIdByName(String packageName, String className, String name) {
		int id = 0;
		try {
			Class r = Class.forName(packageName + ".R");
			Class[] classes = r.getClasses();
			Class desireClass = null;
			for (int i = 0; i < classes.length; ++i) {
				// Nested class binary names look like "pkg.R$drawable", so index 1 after splitting
				// on '$' is the simple name.
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
							
					break;
				}
			}
			if (desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);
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
     * Reads a system property through reflection on android.os.SystemProperties.get. An
     * IllegalArgumentException is rethrown, while any other failure returns "".
     */
    public String GetSysPro(String sysStr) throws IllegalArgumentException
    {
    	String ret = "";
		try {
			Class c =getApplicationContext().getClassLoader()
					.loadClass("android.os.SystemProperties");
	        Method get = c.getMethod("get", new Class[] { String.class });
	        // get is static, so the target object passed to invoke is ignored.
	        ret = (String)get.invoke(c, new Object[] { sysStr });
		}
		catch(IllegalArgumentException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			
		}

	    return ret;
    }

	/*UNITY调用，空实现*/
	public void GDTLogRegister()
	{
	}

	/*UNITY调用 获取assets文件目录下txt文件内容*/
	public String getFromAssets(String fileName){
		// Lines are joined with "\n" and no trailing newline, so an asset containing "a\r\nb\n"
		// returns "a\nb"; a missing file returns "".
		skyNetLog("fileName="+fileName);
		StringBuilder ReturnString = new StringBuilder();
		InputStreamReader isr = null;
		BufferedReader reader = null;
		InputStream in = null;
		try {
			in = getResources().getAssets()
					.open(fileName);
			if (in != null) {
				// The reader uses the platform default charset to decode the asset.
				isr = new InputStreamReader(in);
				reader = new BufferedReader(isr);
				String line = "";
				String separator = "";
				while ((line = reader.readLine()) != null) {
					ReturnString.append(separator).append(line);
					separator = "\n";
				}
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		finally
		{
			// Each stream is closed if it was opened, and any failure while closing is ignored.
			try
			{
				if (isr != null)
					isr.close();
				if (in != null)
					in.close();
				if (reader != null)
					reader.close();
			}
			catch (Exception e)
			{
				e.getMessage();
			}
		}

		// In debug builds the full asset content is logged.
		skyNetLog("ReturnString="+ReturnString.toString());
		return ReturnString.toString();
	}
}
