package com.tencent.midas.api.request;

/**
 * Stand-in for the Midas billing SDK's subscription request.
 */
public class APMidasSubscribeRequest extends APMidasBaseRequest {
    public String serviceCode;
    public String serviceName;
    public String productId;
}
