/*
 * Attaches one throwable to another as suppressed. It uses Throwable.addSuppressed when the
 * reported Android SDK level is 19 or higher, or when the level cannot be read, and otherwise
 * falls back to the inherited strategy. The level is read once by reflection in a static
 * initializer and cached.
 */
package app.compat;

import util.Preconditions;

import platform.BaseSuppressionStrategy;

public class SuppressedExceptionHelper extends BaseSuppressionStrategy {

    public static final class SdkVersion {

        /**
         * Null when the build-version class or field is absent, when the value is not an Integer,
         * or when it is zero or negative.
         */
        public static final Integer SDK_INT;

        static {
            Integer sdkIntegerObj;
            Object obj;

            try {
                obj = Class.forName("android.os.Build$VERSION")
                        .getField("SDK_INT").get(null);

                if (obj instanceof Integer) {
                    sdkIntegerObj = (Integer)obj;
                } else {
                    sdkIntegerObj = null;
                }
            } catch (Throwable e) {
                sdkIntegerObj = null;
            }
            SDK_INT = (null != sdkIntegerObj && sdkIntegerObj > 0) ? sdkIntegerObj : null;
        }
    }

    @Override
    public void addSuppressed(Throwable t1, Throwable t2) {
        // t1 receives t2 as a suppressed exception; both must be non-null.
        Preconditions.checkNotNullParameter(t1, "cause");
        Preconditions.checkNotNullParameter(t2, "exception");

        final boolean sdkCheck;

        if (null != SdkVersion.SDK_INT) {
            sdkCheck = SdkVersion.SDK_INT >= 19;
        } else {
            // An unreadable level is treated as new enough for Throwable.addSuppressed.
            sdkCheck = true;
        }
        if (sdkCheck) {
            t1.addSuppressed(t2);
        } else {
            super.addSuppressed(t1, t2);
        }
    }
}
