package com.amap.api.services.route;

/**
 * Stand-in for AMap's bus route result (the AMap search SDK needs AMap's servers, not reachable
 * here). Only drive routes are calculated by the stand-in, so none is ever made.
 */
public class BusRouteResult {
    private BusRouteResult() {
    }
}
