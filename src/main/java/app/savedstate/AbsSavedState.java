/*
 * Base for Parcelable saved-state objects that carry a parent state. EMPTY_STATE stands for no
 * parent: a constructor given it in code stores null, and a null read from a parcel is stored as
 * EMPTY_STATE. writeToParcel writes only the parent state, and CREATOR rebuilds only the empty
 * sentinel.
 */
package app.savedstate;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AbsSavedState implements Parcelable {
   public static final Creator<AbsSavedState> CREATOR;
   public static final AbsSavedState EMPTY_STATE;
   private final Parcelable superState;

   /**
    * Skips the null check and stores null; being package-private, it is reachable only from this
    * package.
    */
   AbsSavedState() {
      this.superState = null;
   }

   protected AbsSavedState(Parcelable superState) {
      if (superState == null) {
         throw new IllegalArgumentException("superState must not be null");
      } else {
         if (superState == AbsSavedState.EMPTY_STATE) {
            superState = null;
         }

         this.superState = superState;
      }
   }

   /**
    * Must read from the position where writeToParcel wrote the parent.
    */
   protected AbsSavedState(Parcel source, ClassLoader loader) {
      Parcelable parcelable = source.readParcelable(loader);
      if (parcelable == null) {
         parcelable = AbsSavedState.EMPTY_STATE;
      }

      this.superState = parcelable;
   }

   public final Parcelable getSuperState() {
      return this.superState;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeParcelable(this.superState, flags);
   }

   static {
      EMPTY_STATE = new EmptyState();
      CREATOR = new BaseSavedStateCreator();
   }
}
