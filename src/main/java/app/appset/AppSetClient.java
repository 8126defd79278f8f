/*
 * Exposes AppSet ID retrieval as a GoogleApi client. getAppSetIdInfo first checks Google Play
 * services on the device. If the check passes, it wraps AppSetCallRunner in a TaskApiCall and
 * submits it with doRead. Otherwise it returns a task that has already failed with an
 * ApiException.
 */
package app.appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.zze;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Client enabling application to perform AppSet ID retrieval. Calls will complete in the background and notify on
 * completion.
 */
public final class AppSetClient extends GoogleApi implements AppSetIdClient {

  private static final Api.ClientKey API_CLIENT_KEY = new Api.ClientKey();
  private static final Api.AbstractClientBuilder API_CLIENT_FACTORY = new ClientFactory();
  /**
   * This Api is shared by every instance; ClientFactory builds the connected client that
   * AppSetCallRunner later casts to AppSetGmsClient.
   */
  private static final Api API =
      new Api("AppSet.API", API_CLIENT_FACTORY, API_CLIENT_KEY);

  private final Context context;
  private final GoogleApiAvailability availability;

  AppSetClient(Context context, GoogleApiAvailability availability) {
    super(context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    this.context = context;
    this.availability = availability;
  }

  @Override
  public final Task getAppSetIdInfo() {
    // Zero is the success result of isGooglePlayServicesAvailable; any other result skips the
    // service call.
    if (availability.isGooglePlayServicesAvailable(context, 212800000) == 0) {
      TaskApiCall task = TaskApiCall.builder().setFeatures(zze.zza).run(new AppSetCallRunner(this))
          .setAutoResolveMissingFeatures(false).setMethodKey(27601).build();
      return doRead(task);
    } else {
      // AppSetIdProvider routes this status code, 17, to its local fallback client.
      return Tasks.forException(new ApiException(new Status(17)));
    }
  }
}
