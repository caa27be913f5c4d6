/*
 * One error entry from an API response, with its status read from the JSON "status" field and a
 * helper that picks the message to show.
 */
package com.brivetor.countdownplus.api.models.response;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class ApiError {

    private String detail;

    /**
     * Boxed so a missing status stays null instead of 0.
     */
    @JsonProperty("status")
    private Integer httpStatus;

    private Map<String, Object> meta;
    private Map<String, Object> source;
    private String title;

    public String getDetail() {
        return detail;
    }

    public Integer getHttpStatus() {
        return httpStatus;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }

    public Map<String, Object> getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Prefers detail, then title, and TextUtils.isEmpty lets both null and "" fall through; e.g.
     * detail "" with title "Not found" gives "Not found", and both empty give the fixed fallback.
     */
    public String resolvedMessage() {
        if (!TextUtils.isEmpty(detail)) {
            return detail;
        }

        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        return "Unexpected server error";
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setHttpStatus(Integer httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setMeta(Map<String, Object> meta) {
        this.meta = meta;
    }

    public void setSource(Map<String, Object> source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
