package app.appset;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.appset.zze;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/** Connection to the app set service of Play services. */
final class AppSetGmsClient extends GmsClient<AppSetServiceClient> {

  AppSetGmsClient(Context context, Looper looper, ClientSettings settings,
      ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedCallbacks) {
    super(context, looper, 300, settings, connectionCallbacks, connectionFailedCallbacks);
  }

  @Override
  public final int getMinApkVersion() {
    return 212800000;
  }

  @Override
  protected final AppSetServiceClient createServiceInterface(IBinder binder) {
    return new AppSetServiceClient(binder);
  }

  @Override
  protected final String getServiceDescriptor() {
    return "com.google.android.gms.appset.internal.IAppSetService";
  }

  @Override
  protected final String getStartServiceAction() {
    return "com.google.android.gms.appset.service.START";
  }

  @Override
  public final Feature[] getApiFeatures() {
    return zze.zzb;
  }

  @Override
  protected final boolean getUseDynamicLookup() {
    return true;
  }
}
