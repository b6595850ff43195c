/*
 * Draws three filled circles whose sizes pulse in a staggered wave. The animators built by
 * onCreateAnimators write each dot's current scale into scaleFloats and request a redraw, and draw
 * reads those scales back, so the array is the only state the two sides share.
 */
package com.wang.avi.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/**
 * Draws three pulsing dots; each dot's size follows its own entry in scaleFloats.
 */
public class BallPulseIndicator extends Indicator {
    /**
     * One scale per dot, starting at full size so the dots show before any animator runs; the
     * length must stay 3 to match both loops.
     */
    public float[] scaleFloats = new float[] {1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // three dots side by side, 4 units apart, centred in the bounds
        final float radius = (float) (Math.min(getWidth(), getHeight()) - 8) / 6;
        // Three diameters plus two 4-unit gaps fill the smaller side: for a minimum of 80, radius
        // is 12, so dots sit at centre -28, centre and centre +28.
        final float startX = getWidth() / 2 - (radius * 2 + 4);
        final float startY = getHeight() / 2;

        for (int i = 0; i < 3; i++) {
            canvas.save();
            // Dot i sits at startX + i * (2 * radius + 4); with radius 12 and width 100, that puts
            // the dots at x 22, 50 and 78.
            canvas.translate(startX + radius * 2 * i + 4 * i, startY);
            float scale = scaleFloats[i];
            // Scaling about the translated origin shrinks each dot around its own centre rather
            // than toward the canvas corner.
            canvas.scale(scale, scale);
            canvas.drawCircle(0, 0, radius, paint);
            // Restore undoes this dot's translate and scale, so the next translate starts from the
            // canvas origin.
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        final ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Each dot starts 120 ms after the one before, so the pulse runs left to right.
        final int[] delays = new int[] {120, 240, 360};

        for (int i = 0; i < 3; i++) {
            // The listener can only capture an effectively final copy of the loop counter.
            final int index = i;

            // Shrinks to 0.3 and back to full size every 750 ms, repeating forever.
            final ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, 0.3f, 1f);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            // The start delay applies only before the first cycle, but the offsets persist through
            // every repeat because all three animators share the 750 ms period.
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFloats[index] = (float) animation.getAnimatedValue();
                    // postInvalidate may be called from any thread and schedules draw, which picks
                    // up the new scale.
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
