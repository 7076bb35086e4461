package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for AMap's drive path (the AMap search SDK needs AMap's servers, not reachable here):
 * its steps and its length in metres.
 */
public class DrivePath {
    private final List<DriveStep> steps;

    DrivePath(List<DriveStep> steps) {
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public float getDistance() {
        float distance = 0;
        for (DriveStep step : steps) {
            distance += step.getDistance();
        }
        return distance;
    }
}
