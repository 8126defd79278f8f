package app.appset;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/** Writes and reads the values of the app set binder calls. */
final class ParcelHelper {

  private ParcelHelper() {}

  /** A zero flag means null; otherwise the object follows. */
  static Parcelable readTypedObject(Parcel parcel, Parcelable.Creator creator) {
    return parcel.readInt() == 0 ? null : (Parcelable) creator.createFromParcel(parcel);
  }

  static void writeTypedObject(Parcel parcel, Parcelable value) {
    parcel.writeInt(1);
    value.writeToParcel(parcel, 0);
  }

  static void writeStrongInterface(Parcel parcel, IInterface value) {
    parcel.writeStrongBinder(value.asBinder());
  }
}
