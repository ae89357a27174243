/*
 * Zero-argument callback that, when invoked, passes the list captured at construction to the
 * target StateHolder's consumer and returns Unit.
 */
package unnamed;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ListFlushAction extends Lambda implements Function0 {
    public final StateHolder target;
    public final List items;

    public ListFlushAction(StateHolder target, List items) {
        super(0);
        this.target = target;
        this.items = items;
    }

    @Override
    public Object invoke() {
        target.consumer.accept(this.items);
        return Unit.INSTANCE;
    }
}
