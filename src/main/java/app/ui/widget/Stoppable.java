package app.ui.widget;

/**
 * A view that runs on its own until it is stopped.
 */
public interface Stoppable {
  /**
   * Ends what the view runs on its own.
   */
  void stop();
}
