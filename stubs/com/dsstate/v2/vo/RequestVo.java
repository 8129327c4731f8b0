package com.dsstate.v2.vo;

/**
 * Stand-in for the DS analytics SDK's RequestVo record.
 */
public class RequestVo extends FlowVo {
    public void setvUsersid(String value) {
        put("vUsersid", value);
    }

    public void setvGameId(String value) {
        put("vGameId", value);
    }

    public void setRoleId(String value) {
        put("roleId", value);
    }

    public void setLevel(int value) {
        put("level", value);
    }
}
