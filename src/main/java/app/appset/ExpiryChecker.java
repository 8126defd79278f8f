package app.appset;

import com.google.android.gms.common.util.DefaultClock;

/** Runnable that clears the stored ID once its expiry time has passed. */
final class ExpiryChecker implements Runnable {

  final LocalAppSetIdClient client;

  ExpiryChecker(LocalAppSetIdClient client, ExpiryToken req) {
    this.client = client;
  }

  @Override
  public final void run() {
    long expiryTs = this.client.getExpiryTime();
    // -1 means no expiry is stored; the ID is cleared only once the current time is strictly past
    // the expiry.
    if (expiryTs != -1 && DefaultClock.getInstance().currentTimeMillis() > expiryTs) {
      LocalAppSetIdClient.clearAppSetId(LocalAppSetIdClient.contextOf(this.client));
    }
  }
}
