/*
 * Exposes contents as a raw Map via asMap.
 */
package ads.internal;

import java.util.Map;

public interface MapProvider {
    Map asMap();
}
