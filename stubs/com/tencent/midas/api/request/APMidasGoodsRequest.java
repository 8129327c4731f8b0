package com.tencent.midas.api.request;

/**
 * Stand-in for the Midas billing SDK's item request.
 */
public class APMidasGoodsRequest extends APMidasBaseRequest {
    public String prodcutId;
    public int tokenType;
    public String goodsTokenUrl;
    public ExtendInfo extendInfo = new ExtendInfo();

    public static class ExtendInfo {
        public boolean isShowNum = true;

        @Override
        public String toString() {
            return "{isShowNum=" + isShowNum + "}";
        }
    }
}
