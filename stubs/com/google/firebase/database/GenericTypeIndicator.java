// Stand-in for Firebase Realtime Database (not served here): a subclass's type argument names the type getValue converts to.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
