/*
 * Supplies the factory behind the location API, turning connection parameters into a
 * LocationClientImpl.
 */
package location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.location.LocationClientImpl;

/**
 * Builds the location service client for LocationServices.API.
 */
final class ClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        // The options argument is dropped; the client gets only the context, looper, settings and
        // the two callbacks.
        return new LocationClientImpl(context, looper, settings, callbacks, failedListener);
    }
}
