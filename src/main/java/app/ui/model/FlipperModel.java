package app.ui.model;

/**
 * What a flipper shows; its children are the views that the caller adds to it.
 */
public class FlipperModel {
}
