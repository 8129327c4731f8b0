/*
 * Calls each static DSTrack method and compares the single message it logs to DS. Each test starts
 * the app first, so the DS start-up message is present and sent() skips it. Tests cover the fixed
 * records, the free-form mutable flow, and input that is dropped without stopping later calls.
 */
package com.brameno;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DSTrackTest {
    @Before
    public void startApp() throws Exception {
        // Each test starts the app so DS is initialised before any DSTrack call.
        AppStart.setUpDevice("0123456789abcdef", true);
        AppStart.launch(new Intent(Intent.ACTION_MAIN));
    }

    /** What DS got after its start-up. */
    private static List<String> sent() {
        // Index 0 is the initApi message logged at start-up, as AppStartTest checks, so the
        // sublist from 1 holds only what the tracked calls sent.
        List<String> messages = AppStart.logs("DsStateV2API");
        return messages.subList(1, messages.size());
    }

    private static void assertSent(String record) {
        // Exactly one record must have been sent, so a call that logs twice or not at all fails.
        assertEquals(List.of(record), sent());
    }

    @Test
    public void trackOnLoginSendsTheLoginWithTheGameId() {
        DSTrack.TrackOnLogin("user1", "role1", "10");
        assertSent("PlayerLogin RequestVo{vUsersid=user1, vGameId=YOUR_GAME_ID, roleId=role1, level=10}");
    }

    @Test
    public void trackOnLogoutSendsTheLogout() {
        DSTrack.TrackonLogout("user1", "role1", "10");
        assertSent("PlayerLogout RequestVo{vUsersid=user1, roleId=role1, level=10}");
    }

    @Test
    public void trackMoneyFlowSendsTheMoneyRecord() {
        DSTrack.TrackMoneyFlow("3", "1", "2", "100", "20", "4", "10");
        assertSent("MoneyFlow MoneyVo{reason=3, addOrReduce=1, iMoneyType=2, afterMoney=100, iMoney=20, subReason=4, level=10}");
    }

    @Test
    public void trackItemFlowSendsTheItemRecord() {
        DSTrack.TrackItemFlow("5", "501", "7", "2", "3", "4", "2", "note");
        assertSent("ItemFlow ItemVo{iGoodsType=5, iGoodsId=501, afterCount=7, count=2, reason=3, subReason=4, addOrReduce=2, extStr1=note}");
    }

    @Test
    public void trackItemMoneyFlowSendsThePurchase() {
        DSTrack.TrackItemMoneyFlow("5", "501", "2", "60", "10", "1");
        assertSent("ItemMoneyFlow ItemMoneyVo{iGoodsType=5, iGoodsId=501, count=2, iMoney=60, level=10, iMoneyType=1}");
    }

    @Test
    public void trackRoundFlowSendsTheRound() {
        DSTrack.TrackRoundFlow("0", "2", "150", "300", "1", "3", "-20", "boss");
        assertSent("RoundFlow RoundVo{battleID=0, battleType=2, roundScore=150, roundTime=300, result=1, rank=3, gold=-20, extStr1=boss}");
    }

    @Test
    public void trackPlayerExpFlowSendsTheExperience() {
        DSTrack.TrackPlayerExpFlow("50", "950", "1000", "1767225600", "2", "1");
        assertSent("PlayerExpFlow PlayerExpVo{expChange=50, beforeLevel=950, afterLevel=1000, time=1767225600, reason=2, subReason=1}");
    }

    @Test
    public void trackRoleFlowSendsTheRoleWithItsInts() {
        // This method takes its type, level and operation as ints, unlike the string arguments of
        // the others.
        DSTrack.TrackRoleFlow("role1", "Hero", 3, "F", 12, 1);
        assertSent("RoleFlow RoleVo{iRoleId=role1, vRoleName=Hero, vRoleType=3, vRoleSex=F, vRoleLevel=12, operationType=1}");
    }

    @Test
    public void trackCustomEventFlowSendsTheEvent() {
        DSTrack.TrackCustomEventFlow("ev1", "stage", "4", "note");
        assertSent("CustomEventFlow CustomEventVo{eventId=ev1, eventParam=stage, eventParamValue=4, extStr1=note}");
    }

    @Test
    public void trackMutableFlowNewSendsTheFlatObjectAsOneMapInOrder() {
        DSTrack.TrackMutableFlowNew("{\"b\":\"2\",\"a\":\"1\"}");
        // Keys keep the order of the JSON text (b before a), not sorted order.
        assertSent("MutableFlow {b=2, a=1}");
    }

    @Test
    public void mutableFlowSendsTheCallersMap() {
        LinkedHashMap<String, Object> flow = new LinkedHashMap<String, Object>();
        flow.put("z", 1);
        flow.put("a", "x");
        DSTrack.mutableFlow(flow);
        assertSent("MutableFlow {z=1, a=x}");
    }

    @Test
    public void aBadNumberDropsThatRecordAndTheNextCallStillReachesDs() {
        // Each of the first four calls has one value that is not an int: an empty level, 1.5, x,
        // and 99999999999, which exceeds 2147483647. None of them is sent, and the fifth call
        // still arrives as the only record.
        DSTrack.TrackOnLogin("user1", "role1", "");
        DSTrack.TrackMoneyFlow("1.5", "1", "2", "100", "20", "4", "10");
        DSTrack.TrackItemFlow("5", "x", "7", "2", "3", "4", "2", "note");
        DSTrack.TrackPlayerExpFlow("50", "950", "1000", "99999999999", "2", "1");
        DSTrack.TrackItemMoneyFlow("5", "501", "2", "60", "10", "1");
        assertSent("ItemMoneyFlow ItemMoneyVo{iGoodsType=5, iGoodsId=501, count=2, iMoney=60, level=10, iMoneyType=1}");
    }

    @Test
    public void trackMutableFlowNewParsingRules() {
        // An empty string and an object with a key lacking its value both send nothing.
        DSTrack.TrackMutableFlowNew("");
        DSTrack.TrackMutableFlowNew("{\"a\":\"1\",\"b\"}");
        assertEquals(List.of(), sent());

        // A repeated key keeps its first position but takes its last value, so a=1 then a=3 gives
        // {a=3, b=2}.
        DSTrack.TrackMutableFlowNew("{\"a\":\"1\",\"b\":\"2\",\"a\":\"3\"}");
        assertSent("MutableFlow {a=3, b=2}");
    }
}
