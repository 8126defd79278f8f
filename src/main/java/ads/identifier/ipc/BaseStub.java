package ads.identifier.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service side of the ad id interface: the binder answers queryLocalInterface with itself.
 */
public abstract class BaseStub extends Binder implements IInterface {
    protected BaseStub() {
        attachInterface(this, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
