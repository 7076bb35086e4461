package com.amap.api.services.core;

/**
 * Stand-in for AMap search's result codes (the AMap search SDK needs AMap's servers, not reachable
 * here).
 */
public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** A query with nothing to search for. */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;
}
