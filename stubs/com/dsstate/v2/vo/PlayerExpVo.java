package com.dsstate.v2.vo;

/**
 * Stand-in for the DS analytics SDK's PlayerExpVo record.
 */
public class PlayerExpVo extends FlowVo {
    public void setExpChange(int value) {
        put("expChange", value);
    }

    public void setBeforeLevel(int value) {
        put("beforeLevel", value);
    }

    public void setAfterLevel(int value) {
        put("afterLevel", value);
    }

    public void setTime(int value) {
        put("time", value);
    }

    public void setReason(int value) {
        put("reason", value);
    }

    public void setSubReason(int value) {
        put("subReason", value);
    }
}
