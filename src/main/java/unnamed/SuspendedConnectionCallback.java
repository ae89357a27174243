package unnamed;

import com.google.android.gms.common.api.internal.zaaf;
import com.google.android.gms.common.api.internal.zabb;

public final class SuspendedConnectionCallback extends ConnectionStateTask {
    public final zaaf apiClient;

    public SuspendedConnectionCallback(zaaf apiClient, zabb helper) {
        super(helper);
        this.apiClient = apiClient;
    }

    @Override
    public final void execute() {
        // Reports a suspension to the client with the fixed cause value 1.
        this.apiClient.onConnectionSuspended(1);
    }
}
