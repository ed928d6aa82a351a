/*
 * Receives the native component when the deferred provider delivers it and logs this at debug
 * level when the tag allows. It then stores the component in the controller's reference, so later
 * queries use it instead of the no-op defaults.
 */
package crashlytics;

import android.util.Log;

import java.util.Objects;

import deferred.DeferredProvider;
import deferred.DeferredResult;

public final class NativeReadyListener implements DeferredProvider.DeferredListener {
  public final NativeController controller;

  @Override
  public final void onNativeComponentAvailable(DeferredResult result) {
    NativeController controller = this.controller;
    Objects.requireNonNull(controller);
    String str = "FirebaseCrashlytics";
    if (Log.isLoggable(
            str,
            3)) {
      Log.d(
              str,
                      "Crashlytics native component now available.",
              null);
    }
    controller.nativeComponentRef.set((NativeComponent) result.get());
  }

  public NativeReadyListener(NativeController controller) {
    this.controller = controller;
  }
}
