package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.internal.ads.zzdeu;
import com.google.android.gms.internal.ads.zzdex;
import com.google.android.gms.internal.ads.zzdzk;
import com.google.android.gms.internal.ads.zzdzl;

public final class IntentResolver implements zzdeu<zzdex> {
    public final Context context;
    public final zzdzk factory;

    public IntentResolver(zzdzk factory, Context context) {
        this.factory = factory;
        this.context = context;
    }

    @Override
    public final zzdzl<zzdex> zzata() {
        // Hands the work to factory.zze as a callable wrapping this resolver.
        return this.factory.zze(new IntentResolverCallable(this));
    }

    public static ResolveInfo resolveViewActivity(PackageManager manager, String uri) {
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY: only activities accepting CATEGORY_DEFAULT
        // count. Returns null when none handles the URI.
        return manager.resolveActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)), 65536);
    }
}
