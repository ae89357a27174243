// Stand-in for Play Core's obfuscated split install callback interface.
package com.google.android.play.core.splitinstall;

public interface d {
    void a();

    void a(int i);

    void b();
}
