// Stand-in for play-services-location 18.0.0's internal zzbj looper helper (that version is not
// served): the given looper, else the current thread's, else the main looper.
package com.google.android.gms.internal.location;

import android.os.Looper;

public final class LooperUtil {
    public static Looper getLooperOrDefault(Looper looper) {
        if (looper != null) {
            return looper;
        }
        return Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    }
}
