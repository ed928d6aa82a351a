/*
 * Holds ad request options as immutable public fields copied from a mutable Builder. The builder
 * has no build method, so callers fill its fields and pass the builder to the constructor.
 */
package ads;

import admodel.VideoOptions;

public final class AdOptions {

  public final boolean startMuted;
  public final int maxAdCount;
  public final boolean customControlsRequested;
  public final int adChoicesPlacement;
  public final VideoOptions videoOptions;
  public final boolean requestMultipleImages;

  public AdOptions(Builder builder) {
    this.startMuted = builder.startMuted;
    this.maxAdCount = builder.maxAdCount;
    this.customControlsRequested = builder.customControlsRequested;
    this.adChoicesPlacement = builder.adChoicesPlacement;
    this.videoOptions = builder.videoOptions;
    this.requestMultipleImages = builder.requestMultipleImages;
  }
  public static final class Builder {
    public boolean startMuted = false;
    public int maxAdCount = 0;
    public boolean customControlsRequested = false;
    /**
     * Defaults are no muted start, an ad count of 0, no custom controls, placement 1, no video
     * options and a single image.
     */
    public int adChoicesPlacement = 1;
    public VideoOptions videoOptions;
    public boolean requestMultipleImages = false;
  }
}
