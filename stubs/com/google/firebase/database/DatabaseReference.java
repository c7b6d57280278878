// Stand-in for Firebase Realtime Database (not served here): a location in a database's tree, for navigation and writes.
package com.google.firebase.database;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference extends Query {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int[] lastRandom = new int[12];
    private static long lastTime = -1;

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path, null, null, null);
    }

    public DatabaseReference child(String path) {
        List<String> p = new ArrayList<>(this.path);
        p.addAll(Repo.split(path));
        return new DatabaseReference(repo, p);
    }

    /** A child with a new key: 8 characters of time, then 12 random ones, bumped by one within the same millisecond so keys sort in push order. */
    public DatabaseReference push() {
        char[] id = new char[20];
        synchronized (lastRandom) {
            long now = Math.max(System.currentTimeMillis(), lastTime);
            if (now != lastTime) {
                for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
            } else {
                int i = 11;
                while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
                if (i >= 0) lastRandom[i]++;
            }
            lastTime = now;
            for (int i = 7; i >= 0; i--, now /= 64) id[i] = PUSH_CHARS.charAt((int) (now % 64));
            for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return child(new String(id));
    }

    public String getKey() {
        return key();
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(repo, Collections.emptyList());
    }

    /** Stores value (POJOs through Gson) at this location; null removes it. */
    public void setValue(Object value) {
        repo.set(path, value);
    }

    public void setValue(Object value, CompletionListener listener) {
        setValue(value, null, listener);
    }

    /** The priority is not kept. */
    public void setValue(Object value, Object priority, CompletionListener listener) {
        setValue(value);
        if (listener != null) Repo.post(() -> listener.onComplete(null, this));
    }
}
