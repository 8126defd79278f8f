package app.appset;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;

/**
 * Client enabling application to perform AppSet ID retrieval. Calls will complete in the background and notify on
 * completion.
 */
public final class AppSetClient extends t1.e_2 implements o1.a_2 {

  private static final t1.a_2.g_2 API_CLIENT_KEY = new t1.a_2.g_2();
  private static final t1.a_2.a_3 API_CLIENT_FACTORY = new ClientFactory();
  private static final t1.a_2 API =
      new t1.a_2("AppSet.API", API_CLIENT_FACTORY, API_CLIENT_KEY);

  private final Context context;
  private final GoogleApiAvailability availability;

  AppSetClient(Context context, GoogleApiAvailability availability) {
    super(context, API, t1.a_2.d_2.C1, t1.e_2.a_2.c);
    this.context = context;
    this.availability = availability;
  }

  @Override
  public final V1.i_2 a() {
    // 0 means Play services at version 212800000 or newer are available. Otherwise the call fails
    // at once with status 17 without contacting the service, and AppSetIdProvider answers that
    // with its local fallback.
    if (availability.isGooglePlayServicesAvailable(context, 212800000) == 0) {
      TaskApiCall task = TaskApiCall.builder().setFeatures(o1.e_2.a).run(new AppSetCallRunner(this))
          .setAutoResolveMissingFeatures(false).setMethodKey(27601).build();
      return e(task);
    } else {
      return V1.l_2.b(new t1.b_2(new Status(17)));
    }
  }
}
