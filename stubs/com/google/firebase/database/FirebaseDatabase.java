// Stand-in for Firebase Realtime Database (not served here): entry point; each database URL maps to one in-memory tree.
package com.google.firebase.database;

import java.net.URI;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private boolean persistenceEnabled;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public void setPersistenceEnabled(boolean enabled) {
        persistenceEnabled = enabled;
    }

    /** The host picks the tree; the URL's path (if any) picks the location in it. */
    public DatabaseReference getReferenceFromUrl(String url) {
        URI u = URI.create(url);
        return new DatabaseReference(Repo.of(u.getScheme() + "://" + u.getAuthority()), Repo.split(u.getPath()));
    }
}
