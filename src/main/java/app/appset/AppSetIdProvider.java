package app.appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * App set Id provider. Uses the service client and falls back to the local provider for some service errors.
 *
 */
public final class AppSetIdProvider implements AppSetIdClient {

  private final AppSetIdClient primary;
  private final AppSetIdClient fallback;

  public AppSetIdProvider(Context context) {
    GoogleApiAvailability availability =
        GoogleApiAvailability.getInstance();
    this.primary = new AppSetClient(context, availability);
    this.fallback = LocalAppSetIdClient.getInstance(context);
  }

  @Override
  public final Task getAppSetIdInfo() {

    Task fromPrimary = this.primary.getAppSetIdInfo();
    return fromPrimary.continueWithTask(task -> {
      // Successful or canceled tasks pass through unchanged; only the rest are examined.
      if (!task.isSuccessful() && !task.isCanceled()) {
        Exception exception = task.getException();

        if (exception instanceof ApiException) {
          ApiException appSetException = (ApiException) exception;
          int statusCode = appSetException.getStatusCode();
          switch (statusCode) {
            // 43000 and 15 become plain exceptions with a retry message, and the status code is
            // lost.
            case 43000:
              return Tasks.forException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
            // These codes, and 17 from AppSetClient, switch to the local provider.
            case 43001:
            case 43002:
            case 43003:
            case 17:
              return fallback.getAppSetIdInfo();
            case 15:
              return Tasks.forException(new Exception("The operation to get app set ID timed out. Please try again later."));
            // Other codes, and exceptions that are not ApiException, keep the original failed task.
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
