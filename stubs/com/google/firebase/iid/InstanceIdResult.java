// Stand-in for Firebase's InstanceIdResult (com.google.firebase.iid.InstanceIdResult).
// This is a plain stand-in written from the app's calls, not the Firebase library.
package com.google.firebase.iid;

/** The result of {@link FirebaseInstanceId#getInstanceId()}. */
public abstract class InstanceIdResult {

    /** This device's token. */
    public abstract String getToken();
}
