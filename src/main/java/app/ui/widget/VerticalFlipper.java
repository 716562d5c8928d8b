package app.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import app.ui.model.FlipperModel;

/**
 * A flipper that cycles through its children vertically, sliding the current
 * child up and out while the next one slides in from below.
 */
public class VerticalFlipper extends BaseFlipper implements Stoppable {
  public Runnable flipTask;
  public int currentIndex = 0;

  public ObjectAnimator outAnimator;
  public ObjectAnimator inAnimator;

  public VerticalFlipper(Context context, FlipperParams flipperParams,
      FlipperModel model) {
    super(context, flipperParams, model);

    flipTask = new Runnable() {
      @Override
      public void run() {
        animateNext();
      }
    };
  }

  /**
   * Slides the current child up out of view while the next one rises from below, then schedules
   * itself again, so flipping runs until stop(). Fewer than two children leave nothing to flip.
   */
  private void animateNext() {
    // A single child would flip onto itself and be hidden by its own out-animation.
    if (getChildCount() < 2) {
      return;
    }
    View outView = getChildAt(currentIndex);
    // Wraps to the first child after the last.
    View inView = getChildAt((currentIndex + 1) % getChildCount());

    outAnimator = ObjectAnimator.ofFloat(
        outView,
        "translationY",
        0,
        -(viewHeight + getChildAt(currentIndex).getHeight()) / 2);
    outAnimator.setInterpolator(new LinearInterpolator());
    outAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {

      }

      @Override
      public void onAnimationEnd(Animator animator) {
        outView.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationCancel(Animator animator) {

      }

      @Override
      public void onAnimationRepeat(Animator animator) {

      }
    });

    inAnimator = ObjectAnimator.ofFloat(
        inView,
        "translationY",
        (viewHeight + inView.getHeight()) / 2,
        0);
    inAnimator.setInterpolator(new LinearInterpolator());
    inAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
        inView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animator) {
      }

      @Override
      public void onAnimationCancel(Animator animator) {

      }

      @Override
      public void onAnimationRepeat(Animator animator) {

      }
    });

    outAnimator.setDuration(500);
    inAnimator.setDuration(500);

    outAnimator.start();
    inAnimator.start();

    // Advanced right after starting the animations, so the index already points at the incoming
    // child while they run.
    currentIndex = (currentIndex + 1) % getChildCount();
    // Reposts every 2000 ms, longer than the 500 ms animations, so a flip never starts before the
    // previous one ends.
    postDelayed(flipTask, 2000);
  }

  @Override
  public void stop() {
    // Removing the pending task first stops a new flip from being started after the animators are
    // cancelled.
    removeCallbacks(flipTask);
    if (outAnimator != null) {
      outAnimator.removeAllUpdateListeners();
      outAnimator.cancel();
    }
    if (inAnimator != null) {
      inAnimator.removeAllUpdateListeners();
      inAnimator.cancel();
    }
    super.stop();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Center each child vertically; only the first one starts visible
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
      // Centers the child vertically, e.g. viewHeight 100 and height 40 gives topMargin 30; this
      // relies on a fixed pixel height in the layout params.
      layoutParams.topMargin = ((viewHeight - layoutParams.height) / 2);
      child.setLayoutParams(layoutParams);
      if (i != 0) {
        child.setVisibility(View.GONE);
      }
    }
    // First flip waits 2500 ms, slightly longer than later ones.
    postDelayed(flipTask, 2500);

  }

  @Override
  public void onDetachedFromWindow() {
    // The next attach starts the chain again, so the pending flip goes with the window.
    removeCallbacks(flipTask);
    super.onDetachedFromWindow();
  }
}
