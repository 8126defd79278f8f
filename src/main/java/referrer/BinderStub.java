/*
 * Base of the service-side binder for the install referrer interface.
 */
package referrer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service side of the install referrer interface: the binder answers queryLocalInterface with
 * itself.
 */
public abstract class BinderStub extends Binder implements IInterface {
    protected BinderStub() {
        // Registering under the same descriptor that BinderProxy writes lets an in-process client
        // get this object back directly.
        attachInterface(this, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
