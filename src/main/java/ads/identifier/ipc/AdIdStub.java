/*
 * Turns a binder into an AdIdService: a null binder gives null, an in-process implementation
 * registered under the descriptor is returned directly, and any other binder is wrapped in an
 * AdIdProxy.
 */
package ads.identifier.ipc;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdIdStub extends BaseStub implements AdIdService {
    public static AdIdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        return local instanceof AdIdService ? (AdIdService) local : new AdIdProxy(binder);
    }
}
