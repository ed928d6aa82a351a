/*
 * Holds the arguments of one open-session call and, once the deferred native component arrives,
 * passes them unchanged to that component's openSession. The result is cast to NativeComponent, so
 * the provider must yield one.
 */
package crashlytics;

import sessions.SessionSettings;

import deferred.DeferredProvider;
import deferred.DeferredResult;

public final class DeferredOpenSession implements DeferredProvider.DeferredListener {
  public final String sessionId;
  public final String sessionIdentifier;
  public final long timestamp;
  public final SessionSettings sessionSettings;

  @Override
  public final void onNativeComponentAvailable(DeferredResult result) {
    ((NativeComponent) result.get()).openSession(this.sessionId, this.sessionIdentifier, this.timestamp, this.sessionSettings);
  }

  public DeferredOpenSession(String sessionId, String sessionIdentifier, long timestamp, SessionSettings sessionSettings) {
    this.sessionId = sessionId;
    this.sessionIdentifier = sessionIdentifier;
    this.timestamp = timestamp;
    this.sessionSettings = sessionSettings;
  }
}
