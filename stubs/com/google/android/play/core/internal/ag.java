// Stand-in for Play Core's obfuscated remote task base (ag), built on a task source.
package com.google.android.play.core.internal;

import com.google.android.play.core.tasks.i;

public abstract class ag {
    public ag(i source) {
    }

    protected abstract void a();
}
