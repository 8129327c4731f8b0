package com.dsstate.v2.vo;

/**
 * Stand-in for the DS analytics SDK's MoneyVo record.
 */
public class MoneyVo extends FlowVo {
    public void setReason(int value) {
        put("reason", value);
    }

    public void setAddOrReduce(int value) {
        put("addOrReduce", value);
    }

    public void setiMoneyType(int value) {
        put("iMoneyType", value);
    }

    public void setAfterMoney(int value) {
        put("afterMoney", value);
    }

    public void setiMoney(int value) {
        put("iMoney", value);
    }

    public void setSubReason(int value) {
        put("subReason", value);
    }

    public void setLevel(int value) {
        put("level", value);
    }
}
