package app.res.dimen;

import android.os.Parcelable;

/**
 * Takes back an object that a screen passed to another inside a Parcelable extra.
 */
public class ParcelUtils {

    /** A Parcelable that carries an object. */
    public interface ParcelWrapper<T> extends Parcelable {
        T getParcel();
    }

    /** The object the wrapper carries, or null for no wrapper. */
    @SuppressWarnings("unchecked")
    public static <T> T unwrap(Parcelable input) {
        if (input == null) {
            return null;
        }
        // The input must be a ParcelWrapper, or this throws ClassCastException. T itself is not
        // checked here, so a wrong T fails at the caller.
        return ((ParcelWrapper<T>) input).getParcel();
    }
}
