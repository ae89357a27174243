// Stand-in for Play Core's FakeSplitInstallManager and the static accessors its install callback calls.
package com.google.android.play.core.splitinstall.testing;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FakeSplitInstallManager {
    public static Set<String> a(FakeSplitInstallManager m) { return new HashSet<>(); }

    public static Set<String> b(FakeSplitInstallManager m) { return new HashSet<>(); }

    public static void a(FakeSplitInstallManager m, Long bytesDownloaded, Long totalBytes) {}

    public static void a(FakeSplitInstallManager m, int errorCode) {}

    public static void a(FakeSplitInstallManager m, List modules, List installed, List pending, long sessionId) {}
}
