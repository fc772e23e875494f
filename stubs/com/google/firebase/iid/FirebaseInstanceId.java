// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid.FirebaseInstanceId).
// This is a plain stand-in written from the app's calls, not the Firebase library:
// the token is made on the device, once per process, and nothing is registered anywhere.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** Hands out this device's instance id token. */
public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    /** Made once per process, on first use, and kept. */
    private static String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        // This needs no FirebaseApp, whereas the library throws when none is initialised.
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** An already completed, successful task whose result holds the token. */
    public Task<InstanceIdResult> getInstanceId() {
        final String value = token();
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return value;
            }
        });
    }

    private static synchronized String token() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
