package c.d.a;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Base of the animated indicators: draw hands the canvas and paint to a(Canvas, Paint); start()
 * runs the animators that e() makes, whose listeners redraw through f().
 */
public abstract class a_2 extends Drawable implements Animatable {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ArrayList<ValueAnimator> animators;

    public a_2() {
        paint.setColor(Color.parseColor("#E53935"));
        paint.setStyle(Paint.Style.FILL);
    }

    public abstract void a(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> e();

    /** The width of the bounds. */
    public int c() {
        return getBounds().width();
    }

    /** The height of the bounds. */
    public int b() {
        return getBounds().height();
    }

    public void a(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(listener);
    }

    public void f() {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        a(canvas, paint);
    }

    @Override
    public void start() {
        if (animators == null) {
            animators = e();
        }
        for (ValueAnimator animator : animators) {
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    @Override
    public void stop() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                animator.end();
            }
        }
    }

    @Override
    public boolean isRunning() {
        return animators != null && !animators.isEmpty() && animators.get(0).isStarted();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
