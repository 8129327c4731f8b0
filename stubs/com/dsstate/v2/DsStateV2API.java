package com.dsstate.v2;

import android.content.Context;
import android.util.Log;

import com.dsstate.v2.vo.CustomEventVo;
import com.dsstate.v2.vo.ItemMoneyVo;
import com.dsstate.v2.vo.ItemVo;
import com.dsstate.v2.vo.MoneyVo;
import com.dsstate.v2.vo.PlayerExpVo;
import com.dsstate.v2.vo.RequestVo;
import com.dsstate.v2.vo.RoleVo;
import com.dsstate.v2.vo.RoundVo;

import java.util.LinkedHashMap;

/**
 * Stand-in for the DS analytics SDK, whose state server can't be reached here: the set-up and
 * each record handed over are logged, every value set in it included.
 */
public class DsStateV2API {
    private static final String TAG = "DsStateV2API";

    public static void initApi(Context context, String gameId, String key, String platId, String deviceId, String version) {
        Log.i(TAG, "initApi " + context.getPackageName() + " gameId=" + gameId + " key=" + key + " platId=" + platId
                + " deviceId=" + deviceId + " version=" + version);
    }

    private static void send(String flow, Object record) {
        Log.i(TAG, flow + " " + record);
    }

    public static void PlayerLogin(RequestVo requestVo) {
        send("PlayerLogin", requestVo);
    }

    public static void PlayerLogout(RequestVo requestVo) {
        send("PlayerLogout", requestVo);
    }

    public static void MoneyFlow(MoneyVo moneyVo) {
        send("MoneyFlow", moneyVo);
    }

    public static void ItemFlow(ItemVo itemVo) {
        send("ItemFlow", itemVo);
    }

    public static void ItemMoneyFlow(ItemMoneyVo itemMoneyVo) {
        send("ItemMoneyFlow", itemMoneyVo);
    }

    public static void RoundFlow(RoundVo roundVo) {
        send("RoundFlow", roundVo);
    }

    public static void PlayerExpFlow(PlayerExpVo playerExpVo) {
        send("PlayerExpFlow", playerExpVo);
    }

    public static void RoleFlow(RoleVo roleVo) {
        send("RoleFlow", roleVo);
    }

    public static void CustomEventFlow(CustomEventVo customEventVo) {
        send("CustomEventFlow", customEventVo);
    }

    public static void MutableFlow(LinkedHashMap<String, Object> hashMap) {
        send("MutableFlow", hashMap);
    }
}
