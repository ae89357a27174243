// Stand-in for Play Core's obfuscated TaskCompletionSource (i; b = setException).
package com.google.android.play.core.tasks;

public abstract class i {
    public abstract void b(Exception e);
}
