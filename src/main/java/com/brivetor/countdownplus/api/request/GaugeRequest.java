/*
 * Expresses a used-versus-limit pair as the level and max keys, either from a Gauge or from raw
 * floats. Both keys are required, so toMap throws if either is absent.
 */
package com.brivetor.countdownplus.api.request;

import com.brivetor.lib.types.Gauge;

/**
 * The request object used to convert gauges into request parameter objects
 * The 'level' and 'max' fields are required.
 */
public class GaugeRequest extends RequestParams {

    public GaugeRequest() {
        super(2, "level", "max");
    }

    public static GaugeRequest fromGauge(Gauge gauge) {
        if (gauge == null) {
            return null;
        }

        GaugeRequest gaugeRequest = new GaugeRequest();
        gaugeRequest.setGauge(gauge);
        return gaugeRequest;
    }

    public GaugeRequest setLevels(float level, float max) {
        putParam("level", level);
        putParam("max", max);
        return this;
    }

    /**
     * A null gauge removes both keys, and the request stays invalid until levels are set again.
     */
    public GaugeRequest setGauge(Gauge gauge) {
        if (gauge == null) {
            putParam("level", null);
            putParam("max", null);
        } else {
            putParam("level", gauge.getUsed());
            putParam("max", gauge.getAvailable());
        }
        return this;
    }
}
