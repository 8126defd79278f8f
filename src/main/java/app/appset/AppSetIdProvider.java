package app.appset;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * App set Id provider. Uses the service client and falls back to the local provider for some service errors.
 *
 */
public final class AppSetIdProvider implements o1.a_2 {

  private final o1.a_2 primary;
  private final o1.a_2 fallback;

  public AppSetIdProvider(Context context) {
    GoogleApiAvailability availability =
        GoogleApiAvailability.getInstance();
    this.primary = new AppSetClient(context, availability);
    this.fallback = LocalAppSetIdClient.getInstance(context);
  }

  @Override
  public final V1.i_2 a() {

    V1.i_2 fromPrimary = this.primary.a();
    return fromPrimary.h(task -> {
      // Tasks for which n() or l() holds pass through unchanged; only the rest are examined.
      if (!task.n() && !task.l()) {
        Exception exception = task.j();

        if (exception instanceof t1.b_2) {
          t1.b_2 appSetException = (t1.b_2) exception;
          int statusCode = appSetException.b();
          switch (statusCode) {
            // 43000 and 15 become plain exceptions with a retry message, and the status code is
            // lost.
            case 43000:
              return V1.l_2.b(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
            // These codes, and 17 from AppSetClient, switch to the local provider.
            case 43001:
            case 43002:
            case 43003:
            case 17:
              return fallback.a();
            case 15:
              return V1.l_2.b(new Exception("The operation to get app set ID timed out. Please try again later."));
            // Other codes, and exceptions that are not t1.b_2, keep the original failed task.
            default:
              return task;
          }
        } else {
          return task;
        }
      } else {
        return task;
      }
    });
  }
}
