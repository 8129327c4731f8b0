package com.tencent.midas.api;

/**
 * Stand-in for the Midas billing SDK's payment result: resultCode 0 means paid.
 */
public class APMidasResponse {
    public int resultCode;
    public int realSaveNum;
}
