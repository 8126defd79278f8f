// Stand-in for play-services-location 18.0.0's internal zzaz, the location GmsClient that
// location.ClientBuilder builds (that version is not served). It connects like any GmsClient, so
// without Play services the connection fails and the calls' tasks fail with that error. The
// service's own protocol is not known here: once connected it would still not serve the calls,
// o0 (getLastLocation), m0 (requestLocationUpdates) and n0 (removeLocationUpdates).
package N1;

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
import com.google.android.gms.internal.location.zzba;

public class g_2 extends GmsClient<IInterface> {

    public g_2(Context context, Looper looper, ClientSettings settings, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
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

    public Location o0(String attributionTag) {
        throw new UnsupportedOperationException("no location service protocol in this stand-in");
    }

    public void m0(zzba request, ListenerHolder holder, d_2 callback) {
        throw new UnsupportedOperationException("no location service protocol in this stand-in");
    }

    public void n0(ListenerHolder.ListenerKey key, d_2 callback) {
        throw new UnsupportedOperationException("no location service protocol in this stand-in");
    }
}
