package com.dsstate.v2.vo;

/**
 * Stand-in for the DS analytics SDK's RoleVo record.
 */
public class RoleVo extends FlowVo {
    public void setiRoleId(String value) {
        put("iRoleId", value);
    }

    public void setvRoleName(String value) {
        put("vRoleName", value);
    }

    public void setvRoleType(int value) {
        put("vRoleType", value);
    }

    public void setvRoleSex(String value) {
        put("vRoleSex", value);
    }

    public void setvRoleLevel(int value) {
        put("vRoleLevel", value);
    }

    public void setVPERATIONTYPE(int value) {
        put("operationType", value);
    }
}
