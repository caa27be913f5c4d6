/*
 * Maps each deployment environment to two base URLs, one for the REST API and one for the OAuth
 * endpoints; each ends with a slash so relative paths such as token or countries resolve beneath
 * it.
 */
package com.brivetor.countdownplus.api;

/**
 * Holds API urls definitions for different environments.
 */
public enum ApiEnv {
    PRODUCTION("https://www.service.example/api/v1/", "https://www.service.example/oauth/"),
    STAGING("https://staging.service.example/api/v1/", "https://staging.service.example/oauth/"),
    DEVELOPMENT("http://localhost:3000/api/v1/", "http://localhost:3000/oauth/");

    private final String baseUrl;
    private final String baseOauthUrl;

    ApiEnv(String baseUrl, String baseOauthUrl) {
        this.baseUrl = baseUrl;
        this.baseOauthUrl = baseOauthUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBaseOauthUrl() {
        return baseOauthUrl;
    }
}
