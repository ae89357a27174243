package unnamed;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth_api.zztc;
import com.google.firebase.auth.internal.zzan;

@VisibleForTesting
public final class DeleteUserTask extends AuthApiTask<Void, zzan> {
  public DeleteUserTask() {
    super(5);
  }

  @Override
  public final TaskApiCall<zztc, Void> zzb() {
    // The remote call wraps this task.
    return TaskApiCall.builder().run(new DeleteUserRemoteCall(this)).build();
  }

  @Override
  public final String zza() {
    return "delete";
  }

  @Override
  public final void dispatch() {
    // The listener is notified before the task completes. The result is null because the task
    // yields Void.
    listener.zza();
    setResult(null);
  }
}
