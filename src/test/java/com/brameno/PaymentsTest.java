/*
 * Tests the activity's Midas payments and GDT action logging against the log lines those libraries
 * write under Robolectric. Each test launches the app and keeps the controller and activity.
 * Purchases record the money in mPayMoney before launchPay, and a Midas answer reports it to Unity
 * and GDT and clears it. answerUnpaid idles the main looper so pending Midas answers arrive, then
 * checks they all failed and that no open or pf key was ever logged unmasked.
 */
package com.brameno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.midas.api.APMidasResponse;
import com.tencent.qqxd.tmgp.R;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    /**
     * Set again before each test by startApp, so no activity carries over.
     */
    private ActivityController<? extends Activity> controller;
    private MainPlayerActivity activity;

    @Before
    public void startApp() throws Exception {
        AppStart.setUpDevice("0123456789abcdef", true);
        controller = AppStart.launch(new Intent(Intent.ACTION_MAIN));
        activity = (MainPlayerActivity) controller.get();
    }

    private static String last(String tag) {
        List<String> messages = AppStart.logs(tag);
        // The newest message under the tag; a tag with no messages throws.
        return messages.get(messages.size() - 1);
    }

    private static void assertHas(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text + " lacks " + part, text.contains(part));
        }
    }

    /** Midas answers the launched payments (unpaid), then the keys must not have been logged. */
    private void answerUnpaid(int launched) {
        // Midas answers on the main looper, so nothing arrives before idling.
        shadowOf(Looper.getMainLooper()).idle();
        // One payFail per launched payment; 0 launches means Unity got nothing.
        assertEquals(Collections.nCopies(launched, "SDKCTRL.payFail()"), AppStart.logs("UnityPlayer"));
        assertFalse(AppStart.logs("GDTAction").toString().contains("PURCHASE"));
        assertEquals(0, activity.mPayMoney);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Keys passed as "hidden-..." must appear only masked, as *** in the request logs.
            assertFalse(item.msg, item.msg.contains("hidden-"));
        }
    }

    @Test
    public void appStartInitialisesGdtAndEachResumeLogsStartApp() {
        assertEquals("init com.tencent.qqxd.tmgp actionSetId=YOUR_USER_ACTION_SET_ID secretKey=YOUR_APP_SECRET_KEY",
                AppStart.logs("GDTAction").get(0));
        // A pause and resume adds a second START_APP, one per resume.
        controller.pause().resume();
        assertEquals(2, Collections.frequency(AppStart.logs("GDTAction"), "logAction START_APP"));
    }

    @Test
    public void doLoginInitialisesMidasInReleaseWithTheLoginRequest() {
        activity.doLogin("offer1", "open1", "hidden-open-key", "pf1", "hidden-pf-key", "sid1", "stype1");
        List<String> midas = AppStart.logs("APMidasPayAPI");
        assertEquals("setEnv release", midas.get(0));
        assertEquals("setLogEnable true", midas.get(1));
        // Both keys are logged as ***, never in clear.
        assertHas(midas.get(2), "init APMidasGameRequest", "offerId=offer1", "openId=open1", "openKey=***",
                "sessionId=sid1", "sessionType=stype1", "pf=pf1", "pfKey=***");
        answerUnpaid(0);
    }

    @Test
    public void payLaunchesAGameCurrencyRequestWithAndWithoutMoney() {
        // The last argument is the money, stored as 6; the resId and gameLogo are the two payment
        // drawables.
        activity.pay("offer1", "open1", "hidden-open-key", "pf1", "hidden-pf-key", "60", "sid1", "stype1", "zone1", "6");
        assertEquals(6, activity.mPayMoney);
        assertHas(last("APMidasPayAPI"), "launchPay APMidasGameRequest", "offerId=offer1", "openId=open1", "openKey=***",
                "sessionId=sid1", "sessionType=stype1", "zoneId=zone1", "pf=pf1", "pfKey=***", "saveValue=60",
                "acctType=common", "isCanChange=false", "resId=" + R.drawable.sample_icon_yuanbao,
                "gameLogo=" + R.drawable.sample_img_store_custom_skin_cartoon);
        // Without the money argument the request still launches.
        activity.pay("offer1", "open1", "hidden-open-key", "pf1", "hidden-pf-key", "30", "sid1", "stype1", "zone1");
        assertHas(last("APMidasPayAPI"), "launchPay APMidasGameRequest", "saveValue=30", "zoneId=zone1");
        answerUnpaid(2);
    }

    @Test
    public void buyGoodsLaunchesAnItemRequestWithAndWithoutMoney() {
        activity.buyGoods("offer1", "open1", "hidden-open-key", "pf1", "hidden-pf-key", "2", "sid1", "stype1", "item7",
                "zone1", "https://token.url", "tok", "sword", "12");
        assertEquals(12, activity.mPayMoney);
        // prodcutId is spelled as the logged request prints it.
        assertHas(last("APMidasPayAPI"), "launchPay APMidasGoodsRequest", "offerId=offer1", "prodcutId=item7",
                "goodsTokenUrl=https://token.url", "saveValue=2", "zoneId=zone1", "tokenType=1", "isShowNum=false",
                "resId=" + R.drawable.sample_icon_yuanbao);
        activity.buyGoods("offer1", "open1", "hidden-open-key", "pf1", "hidden-pf-key", "3", "sid1", "stype1", "item8",
                "zone1", "https://token.url", "tok", "shield");
        assertHas(last("APMidasPayAPI"), "launchPay APMidasGoodsRequest", "prodcutId=item8", "saveValue=3");
        answerUnpaid(2);
    }

    @Test
    public void subscribeLaunchesASubscriptionRequestWithAndWithoutMoney() {
        activity.subscribe("offer1", "open1", "hidden-open-key", "sid1", "stype1", "zone1", "pf1", "hidden-pf-key",
                "VIP", "Monthly", "month1", "30");
        assertEquals(30, activity.mPayMoney);
        // saveValue is 1 whatever the money passed (30 here).
        assertHas(last("APMidasPayAPI"), "launchPay APMidasSubscribeRequest", "serviceCode=VIP", "serviceName=Monthly",
                "productId=month1", "saveValue=1", "zoneId=zone1", "pf=pf1", "resId=" + R.drawable.sample_icon_yuanbao);
        activity.subscribe("offer1", "open1", "hidden-open-key", "sid1", "stype1", "zone1", "pf1", "hidden-pf-key",
                "VIP", "Monthly", "month2");
        assertHas(last("APMidasPayAPI"), "launchPay APMidasSubscribeRequest", "productId=month2", "saveValue=1");
        answerUnpaid(2);
    }

    @Test
    public void aPaidAnswerReportsTheLastPurchaseAndEveryAnswerClearsTheMoney() {
        activity.pay("offer1", "open1", "key", "pf1", "pfkey", "60", "sid1", "stype1", "zone1", "6");
        activity.buyGoods("offer1", "open1", "key", "pf1", "pfkey", "2", "sid1", "stype1", "item7",
                "zone1", "https://token.url", "tok", "sword", "12");
        APMidasResponse paid = new APMidasResponse();
        // realSaveNum 120 is passed on to Unity as paySuc(120).
        paid.realSaveNum = 120;
        activity.MidasPayCallBack(paid);
        assertEquals("SDKCTRL.paySuc(120)", last("UnityPlayer"));
        // The value is the last purchase's money, 12 from buyGoods (pay's 6 was overwritten),
        // times 100, giving 1200.
        assertEquals("logAction PURCHASE {\"value\":1200}", last("GDTAction"));
        assertEquals(0, activity.mPayMoney);

        activity.MidasPayCallBack(paid);
        // The first answer cleared the money, so the second reports 0.
        assertEquals("logAction PURCHASE {\"value\":0}", last("GDTAction"));
    }

    @Test
    public void aNonNumericMoneyStopsThePurchaseBeforeLaunchPay() {
        // Decimal, word and empty money all throw NumberFormatException, and no launchPay is
        // logged for any of them.
        for (String money : new String[] {"6.5", "six", ""}) {
            try {
                activity.pay("offer1", "open1", "key", "pf1", "pfkey", "60", "sid1", "stype1", "zone1", money);
                fail("pay went on with money " + money);
            } catch (NumberFormatException expected) {
            }
        }
        assertTrue(AppStart.logs("APMidasPayAPI").isEmpty());
    }

    @Test
    public void midasAskingForLoginTellsUnity() {
        activity.MidasPayNeedLogin();
        assertEquals("SDKCTRL.MidasNeedLogin()", last("UnityPlayer"));
    }

    @Test
    public void gdtLogRegisterLogsRegister() {
        activity.GDTLogRegister();
        assertEquals("logAction REGISTER", last("GDTAction"));
    }
}
