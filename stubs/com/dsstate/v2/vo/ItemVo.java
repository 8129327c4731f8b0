package com.dsstate.v2.vo;

/**
 * Stand-in for the DS analytics SDK's ItemVo record.
 */
public class ItemVo extends FlowVo {
    public void setiGoodsType(int value) {
        put("iGoodsType", value);
    }

    public void setiGoodsId(int value) {
        put("iGoodsId", value);
    }

    public void setAfterCount(int value) {
        put("afterCount", value);
    }

    public void setCount(int value) {
        put("count", value);
    }

    public void setReason(int value) {
        put("reason", value);
    }

    public void setSubReason(int value) {
        put("subReason", value);
    }

    public void setAddOrReduce(int value) {
        put("addOrReduce", value);
    }

    public void setExtStr1(String value) {
        put("extStr1", value);
    }
}
