package com.brameno;

import android.content.Context;

import com.dsstate.v2.DsStateV2API;
import com.dsstate.v2.vo.CustomEventVo;
import com.dsstate.v2.vo.ItemMoneyVo;
import com.dsstate.v2.vo.ItemVo;
import com.dsstate.v2.vo.MoneyVo;
import com.dsstate.v2.vo.PlayerExpVo;
import com.dsstate.v2.vo.RequestVo;
import com.dsstate.v2.vo.RoleVo;
import com.dsstate.v2.vo.RoundVo;
import com.tencent.qqxd.tmgp.MyUnityPlayerActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Android打点接口
 */
public class DSTrack {
    /**
     * Read by InitTrack and copied into each login request; change it before InitTrack runs.
     */
    public static String gameid = "YOUR_GAME_ID"; //游戏ID,请参考"DS状态服务器系统参数设置"页面
    public static String key = "YOUR_GAME_KEY"; //登录密钥,请参考"DS状态服务器系统参数设置"页面

    /**
     * Must be set through SetApplicationContext before InitTrack, because InitTrack passes this
     * field on as it stands.
     */
    private static Context applicationContext;
    /**
     * 设置上下文对象
     * @param context 上下文对象
     */
    public static void SetApplicationContext(Context context)
    {
        applicationContext = context;
    }

    /**
     * 状态服务初始化接口函数
     * @param platid  渠道号,请参考"DS状态服务器系统参数设置"页面
     */
    public static void InitTrack(String platid)
    {
        // Every Track method swallows its exception and only prints a stack trace, so callers
        // never learn that an event was dropped.
        try {
            MyUnityPlayerActivity.skyNetLog("print===================InitTrack");
            // The device id is read from MyUnityPlayerActivity at call time, so it must already be
            // filled in; the version string is always "1.0".
            DsStateV2API.initApi(applicationContext, gameid, key, platid, MyUnityPlayerActivity.deviceid, "1.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登陆状态服务器
     * @param vUsersid  用户id,注意,不要超过32位
     * @param roleid   角色id
     * @param level    角色等级
     */
    public static void TrackOnLogin(String vUsersid, String roleid, String level)
    {
        // Numeric arguments arrive as strings. A null, empty, non-numeric or out-of-int-range
        // value throws here before PlayerLogin, so the whole event is lost.
        try {
            MyUnityPlayerActivity.skyNetLog("print===================TrackOnLogin");
            RequestVo requestVo = new RequestVo();
            requestVo.setvUsersid(vUsersid);  //用户ID
            requestVo.setvGameId(gameid);  //游戏ID
            requestVo.setRoleId(roleid); //角色ID
            requestVo.setLevel( Integer.valueOf(level));  //角色等级
            DsStateV2API.PlayerLogin(requestVo);  //登陆
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出状态服务器
     * @param vUsersid  用户id
     * @param roleid    角色id
     * @param level     角色等级
     */
    public static void TrackonLogout(String vUsersid, String roleid, String level)
    {
        // The request carries no game id; only TrackOnLogin sets it.
        try {
            MyUnityPlayerActivity.skyNetLog("print===================TrackonLogout");
            RequestVo requestVo = new RequestVo();
            requestVo.setvUsersid(vUsersid); //用户ID
            requestVo.setRoleId(roleid); //角色ID
            requestVo.setLevel(Integer.valueOf(level)); //角色等级
            DsStateV2API.PlayerLogout(requestVo); //退出
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色货币流水接口
     * @param reason  流水原因ID,请参考"DS状态服务器系统参数设置"页面->"货币流水主原因"
     * @param addOrReduce 增加或减少
     * @param iMoneyType 货币类型
     * @param afterMoney 变化后货币数
     * @param iMoney 变化的货币数
     * @param subReason  流水原因子ID,请参考"DS状态服务器系统参数设置"页面->"货币流水子原因"
     * @param level 等级
     */
    public static void TrackMoneyFlow(String reason,String addOrReduce, String iMoneyType, String afterMoney, String iMoney, String subReason, String level)
    {
        // Every field is parsed before MoneyFlow is called, so one bad string, for example "1.5"
        // or "", drops the entire record.
        try {
            MyUnityPlayerActivity.skyNetLog("print===================TrackMoneyFlow");
            MoneyVo moneyVo = new MoneyVo();
            moneyVo.setReason(Integer.valueOf(reason)); //流水原因ID,请参考"DS状态服务器系统参数设置"页面->"货币流水主原因"
            // Per the parameter notes, 1 means increase and 2 means decrease; nothing here checks
            // the range.
            moneyVo.setAddOrReduce(Integer.valueOf(addOrReduce)); //1增加2减少
            moneyVo.setiMoneyType(Integer.valueOf(iMoneyType)); //货币类型,请参考"DS状态服务器系统参数设置"页面->"货币类型"
            moneyVo.setAfterMoney(Integer.valueOf(afterMoney)); //变化后货币数
            moneyVo.setiMoney(Integer.valueOf(iMoney)); //变化的货币数
            moneyVo.setSubReason(Integer.valueOf(subReason)); //流水原因子ID,请参考"DS状态服务器系统参数设置"页面->"货币流水子原因"
            moneyVo.setLevel(Integer.valueOf(level)); //等级
            DsStateV2API.MoneyFlow(moneyVo); //货币流水接口
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色道具流水接口
     * @param iGoodsType  物品类型ID,请参考"DS状态服务器系统参数设置"页面->"物品类型ID"
     * @param iGoodsId 物品ID
     * @param afterCount 变化后物品数
     * @param count 变化的物品数
     * @param reason 流水原因ID,请参考"DS状态服务器系统参数设置"页面->"道具流水主原因"
     * @param subReason 流水原因子ID,请参考"DS状态服务器系统参数设置"页面->"道具流水子原因"
     * @param addOrReduce  1增加2减少
     * @param extStr1 备注
     */
    public static void TrackItemFlow(String iGoodsType, String iGoodsId, String afterCount,String count,String reason,String subReason,String addOrReduce,String extStr1)
    {
        // All numeric fields are parsed up front, and any parse failure skips ItemFlow entirely;
        // extStr1 is passed as is, null included.
        try {
            MyUnityPlayerActivity.skyNetLog("print===================TrackItemFlow");
            ItemVo itemVo = new ItemVo();
            itemVo.setiGoodsType(Integer.valueOf(iGoodsType)); //物品类型ID,请参考"DS状态服务器系统参数设置"页面->"物品类型ID"
            itemVo.setiGoodsId(Integer.valueOf(iGoodsId)); //物品ID
            itemVo.setAfterCount(Integer.valueOf(afterCount)); //变化后物品数
            itemVo.setCount(Integer.valueOf(count));  //变化的物品数
            itemVo.setReason(Integer.valueOf(reason));  //原因
            itemVo.setSubReason(Integer.valueOf(subReason));  //原因
            itemVo.setAddOrReduce(Integer.valueOf(addOrReduce)); //1增加2减少
            itemVo.setExtStr1(extStr1); //备注
            DsStateV2API.ItemFlow(itemVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色道具购买接口
     * @param iGoodsType  物品类型ID,请参考"DS状态服务器系统参数设置"页面->"物品类型ID"
     * @param iGoodsId 物品ID
     * @param count 购买数量
     * @param iMoney 花费的货币数
     * @param level 等级
     * @param iMoneyType 货币类型ID
     */
    public static void TrackItemMoneyFlow(String iGoodsType,String iGoodsId, String count,String iMoney,String level,String iMoneyType)
    {
        try {
            MyUnityPlayerActivity.skyNetLog("print===================TrackItemMoneyFlow");
            ItemMoneyVo itemMoneyVo = new ItemMoneyVo();
            itemMoneyVo.setiGoodsType(Integer.valueOf(iGoodsType));  //物品类型ID,请参考"DS状态服务器系统参数设置"页面->"物品类型ID"
            itemMoneyVo.setiGoodsId(Integer.valueOf(iGoodsId));  //物品ID
            itemMoneyVo.setCount(Integer.valueOf(count));  //购买数量
            itemMoneyVo.setiMoney(Integer.valueOf(iMoney));  //花费的货币数
            itemMoneyVo.setLevel(Integer.valueOf(level));  //等级
            itemMoneyVo.setiMoneyType(Integer.valueOf(iMoneyType));  //货币类型,请参考"DS状态服务器系统参数设置"页面->"货币类型"
            DsStateV2API.ItemMoneyFlow(itemMoneyVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色对战流水
     * @param battleId  副本id，填写0
     * @param battleType 战斗类型，请参考"DS状态服务器系统参数设置"页面->"战斗类型ID"
     * @param roundScore 回合积分(可选)
     * @param roundTime 副本时间(可选)
     * @param result   1 赢、2 负、3 平、4 逃跑(可选)
     * @param rank 回合名次(可选)
     * @param gold 回合获得或者花费金币数量(可选)
     * @param extStr1 备注
     */
    public static void TrackRoundFlow(String battleId, String battleType, String roundScore,String roundTime,String result,String rank,String gold,String extStr1)
    {
        // The fields marked optional are still parsed, so callers must send a numeric string such
        // as "0" rather than an empty one.
        try {
            MyUnityPlayerActivity.skyNetLog("print===================TrackRoundFlow");
            RoundVo roundVo = new RoundVo();
            roundVo.setBattleID(Integer.valueOf(battleId)); //副本id，填写0其他忽略
            roundVo.setBattleType(Integer.valueOf(battleType)); //战斗类型，请参考"DS状态服务器系统参数设置"页面->"战斗类型ID"
            roundVo.setRoundScore(Integer.valueOf(roundScore)); //回合积分(可选)
            roundVo.setRoundTime(Integer.valueOf(roundTime)); //副本时间(可选)
            roundVo.setResult(Integer.valueOf(result)); //1 赢、2 负、3 平、4 逃跑(可选)
            roundVo.setRank(Integer.valueOf(rank)); //回合名次(可选)
            roundVo.setGold(Integer.valueOf(gold)); //回合获得或者花费金币数量(可选)
            roundVo.setExtStr1(extStr1); //备注
            DsStateV2API.RoundFlow(roundVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色经验流水接口
     * @param expChange  经验变化值
     * @param beforeLevel 变化前的值
     * @param afterLevel 变化后的值
     * @param time 时间
     * @param reason 原因
     * @param subReason  子原因
     */
    public static void TrackPlayerExpFlow(String expChange, String beforeLevel, String afterLevel,String time,String reason,String subReason)
    {
        // By the field notes, beforeLevel and afterLevel carry experience amounts, not levels.
        try {
            MyUnityPlayerActivity.skyNetLog("print===================TrackPlayerExpFlow");
            PlayerExpVo playerExpVo  = new PlayerExpVo();
            playerExpVo.setExpChange(Integer.valueOf(expChange));  //经验变化值
            playerExpVo.setBeforeLevel(Integer.valueOf(beforeLevel));  //填写变化之前的经验数
            playerExpVo.setAfterLevel(Integer.valueOf(afterLevel));  //填写变化之后的经验数
            playerExpVo.setTime(Integer.valueOf(time));  //时间
            playerExpVo.setReason(Integer.valueOf(reason));  //原因
            playerExpVo.setSubReason(Integer.valueOf(subReason));  //原因
            DsStateV2API.PlayerExpFlow(playerExpVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建角色
     * @param iRoleId   角色ID
     * @param vRoleName  角色名称
     * @param vRoleType 角色类型
     * @param vRoleSex 角色性别
     * @param vRoleLevel 角色等级
     * @param operationType 操作类型:1创建角色,2删除角色
     */
    public static void TrackRoleFlow(String iRoleId, String vRoleName, int vRoleType, String vRoleSex,int vRoleLevel,int operationType)
    {
        // Type, level and operation are already ints and are passed without parsing; only the SDK
        // call can fail here.
        try {
            MyUnityPlayerActivity.skyNetLog("print===================TrackRoleFlow");
            RoleVo roleVo  = new RoleVo();
            roleVo.setiRoleId(iRoleId);  //角色ID
            roleVo.setvRoleName(vRoleName);  //角色名称
            roleVo.setvRoleType(vRoleType); //角色类型
            roleVo.setvRoleSex(vRoleSex); //角色性别
            roleVo.setvRoleLevel(vRoleLevel); //角色等级
            // operationType is 1 to create a role and 2 to delete one, per the parameter note.
            roleVo.setVPERATIONTYPE(operationType);
            DsStateV2API.RoleFlow(roleVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义打点流水接口
     * @param eventId  事件ID,请参考"DS状态服务器系统参数设置"页面->"自定义事件配置"或者联系DS
     * @param eventParam 事件参数,请参考"DS状态服务器系统参数设置"页面->"自定义事件配置"或者联系DS
     * @param eventParamValue 事件参数值
     * @param extStr1 备注
     */
    public static void TrackCustomEventFlow(String eventId,String eventParam,String eventParamValue,String extStr1)
    {
        try {
            MyUnityPlayerActivity.skyNetLog("print=========TrackCustomEventFlow!!");
            CustomEventVo customEventVo = new CustomEventVo();
            customEventVo.setEventId(eventId);//事件ID，请参考"DS状态服务器系统参数设置"页面->"自定义事件配置"或者联系DS
            customEventVo.setEventParam(eventParam);//事件参数，请参考"DS状态服务器系统参数设置"页面->"自定义事件配置"或者联系DS
            customEventVo.setEventParamValue(eventParamValue);
            customEventVo.setExtStr1(extStr1); //其它备注
            DsStateV2API.CustomEventFlow(customEventVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a flat object such as {"a":"1","b":"2"}. After the outer braces are stripped, the
     * string is split on "," and then on ":", and quotes are stripped, so that example gives the
     * keys a and b with the values 1 and 2. Keys and values must not contain commas or colons.
     */
    public static void TrackMutableFlowNew(String jsonString)
    {
        try {
            MyUnityPlayerActivity.skyNetLog("print===================TrackMutableFlowNew jsonString = " + jsonString);

            // An empty string returns before substring(1, -1) would throw. A null string throws
            // here and is caught.
            if (jsonString.isEmpty()) {
                return;
            }

            // 去掉首尾括号后按 "键:值" 拆分
            jsonString = jsonString.substring(1, jsonString.length() - 1);
            String[] pairs = jsonString.split(",");
            LinkedHashMap<String,Object> hashMap = new LinkedHashMap<String,Object>();
            for (int i = 0; i < pairs.length; ++i) {
                // A pair with no colon makes keyValue[1] throw, and nothing is submitted.
                String[] keyValue = pairs[i].split(":");
                // A repeated key keeps its first position in the LinkedHashMap but takes the last
                // value.
                hashMap.put(keyValue[0].replaceAll("\"", ""), keyValue[1].replaceAll("\"", ""));
            }

            // This loop only logs; the map is submitted unchanged below.
            Iterator<Map.Entry<String,Object>> iter = hashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String,Object> entry = iter.next();
                MyUnityPlayerActivity.skyNetLog("print===================TrackMutableFlowNew hashMap key = " + entry.getKey() + " value = " + entry.getValue());
            }
            //一次性提交
            DsStateV2API.MutableFlow(hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统一打点接口
     * @param hashMap  流水参数列表
     */
    public static void mutableFlow(LinkedHashMap<String,Object> hashMap)
    {
        // The caller's map is handed over directly, and its insertion order is kept.
        try {
            MyUnityPlayerActivity.skyNetLog("print=========TracmutableFlow!!");
            DsStateV2API.MutableFlow(hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
