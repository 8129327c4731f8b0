package com.dsstate.v2.vo;

/**
 * Stand-in for the DS analytics SDK's ItemMoneyVo record.
 */
public class ItemMoneyVo extends FlowVo {
    public void setiGoodsType(int value) {
        put("iGoodsType", value);
    }

    public void setiGoodsId(int value) {
        put("iGoodsId", value);
    }

    public void setCount(int value) {
        put("count", value);
    }

    public void setiMoney(int value) {
        put("iMoney", value);
    }

    public void setLevel(int value) {
        put("level", value);
    }

    public void setiMoneyType(int value) {
        put("iMoneyType", value);
    }
}
