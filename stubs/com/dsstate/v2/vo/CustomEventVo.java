package com.dsstate.v2.vo;

/**
 * Stand-in for the DS analytics SDK's CustomEventVo record.
 */
public class CustomEventVo extends FlowVo {
    public void setEventId(String value) {
        put("eventId", value);
    }

    public void setEventParam(String value) {
        put("eventParam", value);
    }

    public void setEventParamValue(String value) {
        put("eventParamValue", value);
    }

    public void setExtStr1(String value) {
        put("extStr1", value);
    }
}
