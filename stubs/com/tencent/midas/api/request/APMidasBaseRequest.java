package com.tencent.midas.api.request;

import java.lang.reflect.Field;

/**
 * Stand-in for the Midas billing SDK's request: the fields that every request carries. Its text
 * lists every field, the keys masked.
 */
public class APMidasBaseRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String saveValue;
    public String acctType;
    public String remark;
    public boolean isCanChange;
    public int resId;

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(getClass().getSimpleName()).append(" {");
        try {
            for (Field field : getClass().getFields()) {
                boolean key = field.getName().equals("openKey") || field.getName().equals("pfKey");
                text.append(' ').append(field.getName()).append('=').append(key ? "***" : field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return text.append(" }").toString();
    }
}
