// Stand-in for Play Core's obfuscated task exception base (an Exception with an error code).
package com.google.android.play.core.tasks;

public abstract class j extends Exception {
    public j(String message) {
        super(message);
    }

    public abstract int getErrorCode();
}
