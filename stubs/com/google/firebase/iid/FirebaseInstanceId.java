// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): there is no
// Firebase backend here. The instance id and token are random values made once per process.
package com.google.firebase.iid;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString();
    private final String token = "standin-" + UUID.randomUUID();

    private FirebaseInstanceId() {
    }

    @NonNull
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    @NonNull
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @NonNull @Override public String getId() { return id; }
            @NonNull @Override public String getToken() { return token; }
        });
    }
}
