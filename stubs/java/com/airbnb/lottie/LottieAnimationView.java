// Stand-in for Lottie's LottieAnimationView (shrunk method names): runs a 500 ms
// progress animator firing the listeners; draws nothing.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.List;

public class LottieAnimationView extends ImageView {
    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();
    private ValueAnimator animator;
    private int repeatCount;
    private float progress;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(Animator.AnimatorListener l) {
        listeners.add(l);
    }

    public void a() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        animator.setRepeatCount(repeatCount);
        animator.addUpdateListener(v -> setProgress((Float) v.getAnimatedValue()));
        for (Animator.AnimatorListener l : listeners) animator.addListener(l);
        animator.start();
    }

    public void d() {
        if (animator != null) animator.cancel();
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Stored only for the next a() call; Lottie's setRepeatCount also applies to an animation that
     * is already running.
     */
    public void setRepeatCount(int count) {
        repeatCount = count;
    }
}
