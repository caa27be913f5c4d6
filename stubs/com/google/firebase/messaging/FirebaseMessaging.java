// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): there
// is no push service here. Topic subscriptions are only kept in memory.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private FirebaseMessaging() {
    }

    @NonNull
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Task<Void> subscribeToTopic(@NonNull String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> unsubscribeFromTopic(@NonNull String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    /** Topics subscribed so far (the stand-in's record, for tests). */
    @NonNull
    public Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(topics);
    }
}
