/*
 * A function over a ParametersBuilder that sets one fixed parameter, chosen by step. The three
 * shared instances differ only in step: 0, 1 and 2 write INSTALL_ONE, INSTALL_TWO and
 * INSTALL_THREE under the same key. Every call checks the receiver is non-null and returns Unit.
 */
package unnamed;

import com.google.firebase.analytics.ktx.ParametersBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InstallParamSetter
extends Lambda
implements Function1 {
    public static final InstallParamSetter installOne = new InstallParamSetter(0);
    public static final InstallParamSetter installTwo = new InstallParamSetter(1);
    public static final InstallParamSetter installThree = new InstallParamSetter(2);
    public final int step;

    public InstallParamSetter(int step) {
        super(1);
        this.step = step;
    }

    @Override
    public final Object invoke(Object object) {
        Unit unit = Unit.INSTANCE;
        // A step outside 0..2 reaches the default branch, where throw null raises a
        // NullPointerException.
        switch (this.step) {
            default: {
                throw null;
            }
            case 2: {
                ParametersBuilder builder = (ParametersBuilder)object;
                Intrinsics.checkNotNullParameter(builder, "$receiver");
                builder.param("MOBILLS", "INSTALL_THREE");
                return unit;
            }
            case 1: {
                ParametersBuilder builder = (ParametersBuilder)object;
                Intrinsics.checkNotNullParameter(builder, "$receiver");
                builder.param("MOBILLS", "INSTALL_TWO");
                return unit;
            }
            // Case 0 has no body and leaves the switch, so the code after the switch handles step
            // 0.
            case 0: 
        }
        ParametersBuilder builder = (ParametersBuilder)object;
        Intrinsics.checkNotNullParameter(builder, "$receiver");
        builder.param("MOBILLS", "INSTALL_ONE");
        return unit;
    }
}
