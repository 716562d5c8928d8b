package app.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;
import app.ui.model.FlipperModel;

/**
 * Base of the flippers: a frame of the given height over the children it flips through.
 */
public class BaseFlipper extends FrameLayout {
  public final int viewHeight;
  public final FlipperModel model;

  /**
   * flipperParams must not be null; its height is read once here.
   */
  public BaseFlipper(Context context, FlipperParams flipperParams, FlipperModel model) {
    super(context);
    this.viewHeight = flipperParams.height;
    this.model = model;
  }

  /**
   * Ends any view animation still running on the children.
   */
  public void stop() {
    // Only clears each child's animation; the children stay attached.
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).clearAnimation();
    }
  }
}
