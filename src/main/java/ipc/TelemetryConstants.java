/*
 * Defines the CLIENT_TELEMETRY feature with the number 1, and an array that holds only that
 * feature.
 */
package ipc;

import common.Feature;

public final class TelemetryConstants {
  public static final Feature telemetryClient = new Feature("CLIENT_TELEMETRY", 1L);
  public static final Feature[] allClients = { telemetryClient };
}
