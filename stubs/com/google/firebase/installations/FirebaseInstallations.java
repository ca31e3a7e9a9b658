/*
 * Stand-in for Firebase Installations: gives this installation an auth token, made anew when a
 * refresh is forced.
 */
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstallations {
    private static FirebaseInstallations instance;

    private String token;

    private FirebaseInstallations() {
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations();
        }
        return instance;
    }

    public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        if (token == null || forceRefresh) {
            token = UUID.randomUUID().toString();
        }
        return new Task<>(new InstallationTokenResult(token), null);
    }
}
