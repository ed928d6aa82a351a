/*
 * A frame layout that records, in its two flags, whether an image scale type or media content has
 * been set.
 */
package ads;

import android.widget.FrameLayout;
import android.widget.ImageView;

import ads.internal.MediaContentHolder;
import ads.internal.ScaleTypeHolder;

import java.util.Objects;

import admodel.MediaContent;

public final class MediaView extends FrameLayout {

  public boolean scaleTypeSet;
  public boolean mediaContentSet;

  public MediaContentHolder mediaContentHolder;
  public ScaleTypeHolder scaleTypeHolder;

  protected MediaView() {
    super(null);
  }

  /**
   * The flag is set before the holder check, so it becomes true even when no holder is attached.
   * If a holder is attached but its value is null, requireNonNull throws NullPointerException.
   */
  public void setImageScaleType(ImageView.ScaleType scaleType) {
    scaleTypeSet = true;
    ScaleTypeHolder scaleTypeHolder = this.scaleTypeHolder;
    if (scaleTypeHolder != null) {
      MediaHolder mediaHolder = (MediaHolder) scaleTypeHolder.value;
      Objects.requireNonNull(mediaHolder);
    }
  }

  public void setMediaContent(MediaContent mediaContent) {
    mediaContentSet = true;
    MediaContentHolder mediaContentHolder = this.mediaContentHolder;
    if (mediaContentHolder != null) {
      MediaHolder mediaHolder = (MediaHolder) mediaContentHolder.value;
      Objects.requireNonNull(mediaHolder);
    }
  }
}
