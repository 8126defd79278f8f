/*
 * Builds the connected client for the AppSet Api declared in AppSetClient; the GoogleApi framework
 * calls buildClient when it needs a connection.
 */
package app.appset;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

final class ClientFactory extends Api.AbstractClientBuilder {

  @Override
  public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
      ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedCallbacks) {
    Api.ApiOptions.NoOptions noOptions = (Api.ApiOptions.NoOptions) options;
    // The context, looper, settings and both connection callbacks pass through unchanged into the
    // AppSetGmsClient that AppSetCallRunner later casts.
    return new AppSetGmsClient(context, looper, settings, connectionCallbacks, connectionFailedCallbacks);
  }
}
