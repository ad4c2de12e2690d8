/*
 * Rebuilds saved state from a parcel, accepting only the EMPTY_STATE sentinel, and allocates typed
 * arrays for unparceling.
 */
package app.savedstate;

import android.os.Parcel;
import android.os.Parcelable;

final class BaseSavedStateCreator implements Parcelable.ClassLoaderCreator<AbsSavedState> {
   @Override
   public final AbsSavedState createFromParcel(Parcel in) {
      // Reads the parent slot with no class loader. A non-null parent cannot be represented by the
      // sentinel, so it is rejected.
      if (in.readParcelable(null) != null) {
         throw new IllegalStateException("superState must be null");
      } else {
         return AbsSavedState.EMPTY_STATE;
      }
   }

   @Override
   public final AbsSavedState createFromParcel(Parcel in, ClassLoader loader) {
      // Same rule as the single-argument form, but reads the parent with the given loader.
      if (in.readParcelable(loader) != null) {
         throw new IllegalStateException("superState must be null");
      } else {
         return AbsSavedState.EMPTY_STATE;
      }
   }

   @Override
   public final AbsSavedState[] newArray(int size) {
      return new AbsSavedState[size];
   }
}
