/*
 * Collects device details for the API: manufacturer and model, screen density, SDK level, screen
 * size, disk and memory gauges, the default timezone, and a location that can be added later
 * through setLocation. All values are gathered once in the constructor. Any part whose helper
 * returns null is simply left out, because putParam drops null values.
 */
package com.brivetor.countdownplus.api.request;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.brivetor.lib.utils.DisplayUtils;
import com.brivetor.lib.utils.StorageUtils;

import org.joda.time.DateTimeZone;

/**
 * The device information request parameters
 */
public class DeviceInfoRequest extends RequestParams {

    public DeviceInfoRequest(Context context) {
        super(10);

        final ActivityManager.MemoryInfo memoryInfo = DisplayUtils.getMemoryInfo(context);
        putParam("model", Build.MANUFACTURER + " " + Build.MODEL);
        putParam("density", DisplayUtils.getDisplayMetrics(context).density);
        putParam("os_version", Build.VERSION.SDK_INT);
        putParam("size", DimensionsRequest.fromDimensions(DisplayUtils.getScreenDimensions(context)));
        putParam("disk", GaugeRequest.fromGauge(StorageUtils.getStorageGauge(false)));

        // Add timezone data
        putParam("timezone", TimeZoneAttributes.fromZone(DateTimeZone.getDefault()));

        // Add memory usage data
        if (memoryInfo != null) {
            long bytesInMegabyte = 1048576L;
            long totalMemory = memoryInfo.totalMem;

            GaugeRequest memoryGauge = new GaugeRequest();
            // Level is used memory and max is total memory, both in megabytes as floats. With
            // 4294967296 total bytes and 1073741824 available, level is 3072.0 and max is 4096.0.
            memoryGauge.setLevels(
                    (totalMemory - memoryInfo.availMem) / (float) bytesInMegabyte,
                    totalMemory / (float) bytesInMegabyte
            );
            putParam("memory", memoryGauge);
        }
    }

    public DeviceInfoRequest setLocation(LocationRequest2 value) {
        putParam("location", value);
        return this;
    }
}
