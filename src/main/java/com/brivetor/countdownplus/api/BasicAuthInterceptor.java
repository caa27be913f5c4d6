/*
 * Adds HTTP Basic credentials to each OAuth request, picking a key pair from ConfigManager by the
 * environment given at construction. The first key is the user name and the second the password;
 * when fewer than two keys exist or the second is empty, the request is aborted by an unchecked
 * exception before reaching the network.
 */
package com.brivetor.countdownplus.api;

import android.text.TextUtils;

import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.sync.SyncException;
import com.brivetor.lib.utils.Preconditions;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This interceptor deals with providing Basic Authentication into the HTTP OAuth requests.
 */
public final class BasicAuthInterceptor implements Interceptor {

    private final ConfigManager configManager;
    private ApiEnv apiEnv;

    public BasicAuthInterceptor(ApiEnv apiEnv, ConfigManager configManager) {
        Preconditions.checkNotNull(apiEnv);
        Preconditions.checkNotNull(configManager);
        this.apiEnv = apiEnv;
        this.configManager = configManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String[] keys = null;
        switch (apiEnv) {
            case PRODUCTION:
                keys = configManager.getProdApiKeys();
                break;
            case STAGING:
                keys = configManager.getStageApiKeys();
                break;
            case DEVELOPMENT:
                // DEVELOPMENT reads the same key pair as STAGING.
                keys = configManager.getStageApiKeys();
                break;
        }

        if (keys.length < 2 || TextUtils.isEmpty(keys[1])) {
            throw new RuntimeException(SyncException.notReady("Api setup is not ready for request: " + chain.request()));
        }

        Request req = chain.request();
        Request.Builder builder = req.newBuilder();
        // Credentials.basic Base64-encodes "key0:key1" and prefixes it with "Basic ", replacing
        // any Authorization header already on the request.
        builder.header("Authorization", Credentials.basic(keys[0], keys[1]));
        return chain.proceed(builder.build());
    }
}
