package location;

import N1.g_2;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.location.zzba;
import com.google.android.gms.location.LocationRequest;

public class LocationClient extends t1.e_2 {

    public LocationClient(Context context) {
        super(context, LocationServices.API, t1.a_2.d_2.C1, new u1.a_2());
    }

    /**
     * One-shot call tagged 2414; the result of o0 completes the task source.
     */
    public V1.i_2 getLastLocation() {
        return e(com.google.android.gms.common.api.internal.g_2.a().b((u1.h_2) (serviceObject, taskObject) -> {
            g_2 s = (g_2) serviceObject;
            V1.j_2 taskSource = (V1.j_2) taskObject;
            taskSource.c(s.o0(k()));
        }).e(2414).a());
    }

    public V1.i_2 requestLocationUpdates(LocationRequest locationRequest, LocationListener locationListener, Looper looper) {
        // Goes through the shared path with method code 2436 and no removal callback.
        return requestLocationUpdatesInternal(zzba.g(null, locationRequest), locationListener, looper, null, 2436);
    }

    public V1.i_2 removeLocationUpdates(LocationListener locationListener) {
        // Looks up the listener by the key "LocationListener", which must match the key used when
        // registering.
        return u1.j_2.c(g(com.google.android.gms.common.api.internal.d_2.b(locationListener, LocationListener.class.getSimpleName())));
    }

    private final V1.i_2 requestLocationUpdatesInternal(zzba internalRequest, LocationListener locationListener, Looper looper, RemovalCallback removalCallback, int requestCode) {
        // The key string here must match the one in removeLocationUpdates, or removal finds no
        // listener.
        com.google.android.gms.common.api.internal.c_2 holder = com.google.android.gms.common.api.internal.d_2.a(locationListener, N1.l_2.a(looper), LocationListener.class.getSimpleName());
        RegisterListenerCall registerListenerCall;
        // One object serves both as the registration given to LocationRemover and as the call
        // passed to d.
        ListenerRegistration registration = registerListenerCall = new RegisterListenerCall(this, holder);

        u1.h_2 method =  (serviceObject, taskObject) -> {
            g_2 s = (g_2) serviceObject;
            V1.j_2 taskSource = (V1.j_2) taskObject;

            // Each invocation builds its own RemovalTask, which deactivates the registration and
            // removes updates when it fires.
            RemovalTask removalTask = new RemovalTask(taskSource, new LocationRemover(this, registration, locationListener, removalCallback));
            internalRequest.h(k());
            s.m0(internalRequest, holder, removalTask);
        };

        return this.f(com.google.android.gms.common.api.internal.f_2.a().b(method).d(registerListenerCall).e(holder).c(requestCode).a());
    }
}
