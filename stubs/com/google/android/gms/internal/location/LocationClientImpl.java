// Stand-in for play-services-location 18.0.0's internal zzaz, the location GmsClient that
// location.ClientBuilder builds (that version is not served). It connects like any GmsClient, so
// without Play services the connection fails and the calls' tasks fail with that error. The
// service's own protocol is not known here: once connected it would still not serve the calls.
package com.google.android.gms.internal.location;

import android.content.Context;
import android.location.Location;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class LocationClientImpl extends GmsClient<IInterface> {

    public LocationClientImpl(Context context, Looper looper, ClientSettings settings, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        super(context, looper, 23, settings, callbacks, failedListener);
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.location.internal.GoogleLocationManagerService.START";
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return () -> binder;
    }

    public Location getLastLocation(String attributionTag) {
        throw new UnsupportedOperationException("no location service protocol in this stand-in");
    }

    public void requestLocationUpdates(zzba request, ListenerHolder holder, FusedLocationProviderCallback callback) {
        throw new UnsupportedOperationException("no location service protocol in this stand-in");
    }

    public void removeLocationUpdates(ListenerHolder.ListenerKey key, FusedLocationProviderCallback callback) {
        throw new UnsupportedOperationException("no location service protocol in this stand-in");
    }
}
