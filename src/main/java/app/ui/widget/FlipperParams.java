package app.ui.widget;

/**
 * Size of a flipper: the height in pixels that its children are centred in.
 */
public class FlipperParams {
  /**
   * In pixels; BaseFlipper copies it into viewHeight when it is built.
   */
  public final int height;

  public FlipperParams(int height) {
    this.height = height;
  }
}
