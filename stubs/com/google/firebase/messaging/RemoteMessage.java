// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): a plain
// holder of the message fields.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final String messageId;
    private final String messageType;
    private final Map<String, String> data;

    /**
     * The real class is built from a Bundle; this constructor exists only in the stub.
     */
    public RemoteMessage(String from, String messageId, String messageType, Map<String, String> data) {
        this.from = from;
        this.messageId = messageId;
        this.messageType = messageType;
        this.data = data == null ? new HashMap<>() : new HashMap<>(data);
    }

    @Nullable
    public String getFrom() {
        return from;
    }

    @Nullable
    public String getMessageId() {
        return messageId;
    }

    @Nullable
    public String getMessageType() {
        return messageType;
    }

    @NonNull
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
