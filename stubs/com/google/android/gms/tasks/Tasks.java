// Stand-in for Play services Tasks (needs the Play services app): makes completed tasks.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Tasks {
    private Tasks() {}

    /** A task already completed successfully with this result (which may be null). */
    public static <TResult> Task<TResult> forResult(final TResult result) {
        return new Task<TResult>() {
            @Override public boolean isSuccessful() { return true; }
            @Override public TResult getResult() { return result; }
            @Override public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
                final Task<TResult> self = this;
                new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(self));
                return this;
            }
        };
    }
}
