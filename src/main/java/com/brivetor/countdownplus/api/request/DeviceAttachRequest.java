/*
 * Wraps a DeviceInfoRequest under the device key; toMap turns the nested request into a map.
 */
package com.brivetor.countdownplus.api.request;

/**
 * The device attach request parameters
 */
public class DeviceAttachRequest extends RequestParams {

    public DeviceAttachRequest() {
        super(1);
    }

    public DeviceAttachRequest setDevice(DeviceInfoRequest device) {
        putParam("device", device);
        return this;
    }
}
