/*
 * Kotlin function reference to the InterstitialAd constructor, exposed as a one-argument function.
 * invoke casts its argument to Context and returns a new InterstitialAd. The name, owner and
 * signature overrides describe that constructor to Kotlin reflection. INSTANCE is the single
 * shared instance.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class InterstitialAdFactory extends FunctionReference implements Function1 {
    public static final InterstitialAdFactory INSTANCE = new InterstitialAdFactory();

    @Override
    public final String getName() {
        return "<init>";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(InterstitialAd.class);
    }

    @Override
    public final String getSignature() {
        return "<init>(Landroid/content/Context;)V";
    }

    public InterstitialAdFactory() {
        // Arity 1 matches the single Context parameter in getSignature.
        super(1);
    }

    @Override
    public Object invoke(Object argument) {
        Context context = (Context) argument;
        return new InterstitialAd(context);
    }
}
