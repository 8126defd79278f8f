/*
 * Client over LocationServices.API for the last known location and for listener-based location
 * updates. getLastLocation runs a one-shot read. requestLocationUpdates wraps the request, binds
 * the listener to a looper and registers it together with an unregister call.
 * removeLocationUpdates drops the registration by a key built from the listener. When the service
 * reports removal, RemovalTask hands control to LocationRemover, which marks the
 * RegisterListenerCall inactive and then unregisters through this client.
 */
package location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.common.api.internal.RegistrationMethods;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.location.LocationClientImpl;
import com.google.android.gms.internal.location.LooperUtil;
import com.google.android.gms.internal.location.zzba;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class LocationClient extends GoogleApi {

    /**
     * Takes no API options; errors are mapped through ApiExceptionMapper.
     */
    public LocationClient(Context context) {
        super(context, LocationServices.API, Api.ApiOptions.NO_OPTIONS, new ApiExceptionMapper());
    }

    /**
     * One-shot call tagged 2414; the result of getLastLocation completes the task source.
     */
    public Task getLastLocation() {
        return doRead(TaskApiCall.builder().run((RemoteCall) (serviceObject, taskObject) -> {
            LocationClientImpl s = (LocationClientImpl) serviceObject;
            TaskCompletionSource taskSource = (TaskCompletionSource) taskObject;
            taskSource.setResult(s.getLastLocation(getContextAttributionTag()));
        }).setMethodKey(2414).build());
    }

    public Task requestLocationUpdates(LocationRequest locationRequest, LocationListener locationListener, Looper looper) {
        // Requests made here carry no removal callback, so LocationRemover stops after
        // unregistering; 2436 becomes the method key of the registration.
        return requestLocationUpdatesInternal(zzba.create(null, locationRequest), locationListener, looper, null, 2436);
    }

    public Task removeLocationUpdates(LocationListener locationListener) {
        // The key uses the same listener and tag string as the holder built in
        // requestLocationUpdatesInternal, so the two must stay in step for the registration to be
        // found; a false result from unregistering fails the returned task.
        return TaskUtil.toVoidTaskThatFailsOnFalse(doUnregisterEventListener(ListenerHolders.createListenerKey(locationListener, LocationListener.class.getSimpleName())));
    }

    private final Task requestLocationUpdatesInternal(zzba internalRequest, LocationListener locationListener, Looper looper, RemovalCallback removalCallback, int requestCode) {
        // A null looper is replaced by LooperUtil's default before the listener is bound.
        ListenerHolder holder = ListenerHolders.createListenerHolder(locationListener, LooperUtil.getLooperOrDefault(looper), LocationListener.class.getSimpleName());
        RegisterListenerCall registerListenerCall;
        // One object serves both as the registration given to LocationRemover and as the call
        // passed to unregister.
        ListenerRegistration registration = registerListenerCall = new RegisterListenerCall(this, holder);

        RemoteCall method =  (serviceObject, taskObject) -> {
            LocationClientImpl s = (LocationClientImpl) serviceObject;
            TaskCompletionSource taskSource = (TaskCompletionSource) taskObject;

            RemovalTask removalTask = new RemovalTask(taskSource, new LocationRemover(this, registration, locationListener, removalCallback));
            // The attribution tag is set on the shared request object each time the remote call
            // runs.
            internalRequest.setContextAttributionTag(getContextAttributionTag());
            s.requestLocationUpdates(internalRequest, holder, removalTask);
        };

        return this.doRegisterEventListener(RegistrationMethods.builder().register(method).unregister(registerListenerCall).withHolder(holder).setMethodKey(requestCode).build());
    }
}
