package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class PathElementsProvider implements com.google.android.play.core.internal.be {
    @Override // com.google.android.play.core.internal.be
    public final Object[] a(Object dexPathList, List<File> files, List<IOException> suppressedExceptions) {
        // Only the files list is passed on; suppressedExceptions is never filled here.
        return com.google.android.play.core.internal.bq.a(dexPathList, "makePathElements", Object[].class, List.class, files);
    }
}
