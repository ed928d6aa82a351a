/*
 * An xs1 whose behavior depends on mode. Mode 0 returns the stored pt1 future, or a kt1 failure
 * wrapping a u41 with code 1 when obj is null. Every other mode returns fx1.u of an empty string,
 * whatever obj is.
 */
package ads.internal;

import ads.internal.fx1;
import ads.internal.kt1;
import ads.internal.pt1;
import ads.internal.u41;
import ads.internal.xs1;

public final class FutureFallback implements xs1 {
    public final Object value;
    public final int mode;

    public FutureFallback(Object obj, int i) {
        this.mode = i;
        this.value = obj;
    }

    @Override
    public final pt1 d(Object obj) {
        switch (this.mode) {
            case 0:
                // In mode 0, value must be a pt1 or the cast throws ClassCastException.
                pt1 result = (pt1) this.value;
                if (obj == null) {
                    u41 error = new u41(1, "Retrieve required value in native ad response failed.");
                    result = new kt1(error);
                }
                return result;
            default:
                // obj must be an Exception or null, or this cast throws ClassCastException.
                Exception exception = (Exception) obj;
                return fx1.u("");
        }
    }
}
