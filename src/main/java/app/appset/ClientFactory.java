package app.appset;

import android.content.Context;
import android.os.Looper;

final class ClientFactory extends t1.a_2.a_3 {

  @Override
  public final t1.a_2.f_2 b(Context context, Looper looper, w1.c_2 settings, Object options,
      u1.c_2 connectionCallbacks, u1.g_2 connectionFailedCallbacks) {
    // Options of any other type fail this cast with ClassCastException; the client is built
    // without them.
    t1.a_2.d_2.a_3 noOptions = (t1.a_2.d_2.a_3) options;
    return new AppSetGmsClient(context, looper, settings, connectionCallbacks, connectionFailedCallbacks);
  }
}
