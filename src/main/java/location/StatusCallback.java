package location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.location.zzaa;

final class StatusCallback extends N1.d_2 {
    final V1.j_2 taskSource;

    StatusCallback(LocationClient client, V1.j_2 taskSource) {
        super();
        this.taskSource = taskSource;
    }

    @Override
    public final void r() {}

    @Override
    public final void t5(zzaa response) {
        // A null status fails the task with code 8.
        Status status = response.g();
        if (status == null) {
            this.taskSource.d(new t1.b_2(new Status(8, "Got null status from location service")));
            return;
        }

        // Status code 0 completes the task with TRUE; any other status goes to w1.a_2.a and the
        // result fails the task.
        if (status.h() == 0) {
            this.taskSource.c(Boolean.TRUE);
            return;
        }

        this.taskSource.d(w1.a_2.a(status));
    }
}
