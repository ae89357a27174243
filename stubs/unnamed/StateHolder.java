// Stand-in for the (unidentified) holder whose consumer ListFlushAction hands a list to.
package unnamed;

import java.util.List;
import java.util.function.Consumer;

public class StateHolder {
    public Consumer<List> consumer;
}
