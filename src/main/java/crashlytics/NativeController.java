/*
 * Fronts a native crash component that a deferred provider delivers later. The constructor
 * registers a NativeReadyListener, which stores the component in nativeComponentRef; until then,
 * the queries return the no-op sink or false. Opening a session does not read the reference but
 * queues a DeferredOpenSession on the provider.
 */
package crashlytics;

import android.util.Log;

import androidx.fragment.app.w0_2;

import components.DeferredRegistrar;

import java.util.concurrent.atomic.AtomicReference;

import sessions.SessionSettings;
import deferred.DeferredProvider;

public final class NativeController implements NativeComponent {
  public static final NoOpNativeComponent NO_OP = new NoOpNativeComponent();

  public final DeferredProvider deferredProvider;
  /**
   * This is an AtomicReference because the component is set from the listener callback, while the
   * query methods read it from wherever they are called.
   */
  public final AtomicReference nativeComponentRef = new AtomicReference(null);

  public NativeController(DeferredProvider provider) {
    this.deferredProvider = provider;
    NativeReadyListener listener = new NativeReadyListener(this);
    // The provider must also be a DeferredRegistrar, or this cast throws.
    DeferredRegistrar registrar = (DeferredRegistrar) provider;
    registrar.whenAvailable(listener);
  }

  public final FileSink getFileSink(String str) {
    NativeComponent nativeComponent = (NativeComponent) this.nativeComponentRef.get();
    return nativeComponent == null ? NO_OP : nativeComponent.getFileSink(str);
  }

  public final boolean hasNativeComponent() {
    NativeComponent nativeComponent = (NativeComponent) this.nativeComponentRef.get();
    return nativeComponent != null && nativeComponent.hasNativeComponent();
  }

  public final void openSession(String sessionId, String sessionIdentifier, long timestamp, SessionSettings sessionSettings) {
    String message = w0_2.a("Deferring native open session: ", sessionId);
    // The message is logged only when the tag is loggable at the verbose level, which is level 2.
    String str = Log.isLoggable("FirebaseCrashlytics", 2) ? "FirebaseCrashlytics" : null;
    if (str != null) {
      Log.v(str, message, null);
    }
    DeferredProvider provider = this.deferredProvider;
    DeferredOpenSession openSessionListener = new DeferredOpenSession(sessionId, sessionIdentifier, timestamp, sessionSettings);
    DeferredRegistrar registrar = (DeferredRegistrar) provider;
    registrar.whenAvailable(openSessionListener);
  }

  public final boolean hasCrashDataForSession(String sessionId) {
    NativeComponent nativeComponent = (NativeComponent) this.nativeComponentRef.get();
    return nativeComponent != null && nativeComponent.hasCrashDataForSession(sessionId);
  }
  public static final class NoOpNativeComponent implements FileSink {
  }
}
