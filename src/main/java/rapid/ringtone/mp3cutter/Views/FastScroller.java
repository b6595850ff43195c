/*
 * Vertical fast-scroll control attached to one RecyclerView. List scrolls map the scroll offset
 * onto the control's height. Drags map the finger's y onto the handle and onto a row index that
 * the list jumps to. The handle's selected state marks a drag in progress and keeps these two
 * paths from fighting; the bubble is visible only during a drag.
 */
package rapid.ringtone.mp3cutter.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.labels.LabelProvider;

/**
 * A handle beside a list. Dragging it scrolls the list to the same share of its rows, while a
 * bubble shows the label that the adapter, a LabelProvider, gives the row at the top.
 */
public class FastScroller extends LinearLayout {
    public TextView bubble;
    public View handle;
    public RecyclerView recyclerView;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes below are in dp, converted to pixels with the screen density.
        float density = getResources().getDisplayMetrics().density;
        bubble = new TextView(context);
        bubble.setBackgroundColor(Color.parseColor("#1565C0"));
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(28);
        bubble.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        bubble.setVisibility(INVISIBLE);
        handle = new View(context);
        handle.setBackgroundColor(Color.parseColor("#757575"));
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(handle, new LayoutParams((int) (8 * density), (int) (48 * density)));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                // While dragging, the handle follows the finger rather than the list.
                if (!handle.isSelected()) {
                    int range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent();
                    // With offset 250, range 500 and height 1000, the handle centre goes to 500; a
                    // list that fits on screen puts it at 0.
                    setPosition(range <= 0 ? 0 : getHeight() * list.computeVerticalScrollOffset() / (float) range);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches beside the handle belong to the list below.
                if (event.getX() < handle.getX()) {
                    // Returning false leaves the gesture unconsumed, so its later events do not
                    // come here.
                    return false;
                }
                handle.setSelected(true);
                bubble.setVisibility(VISIBLE);
                // fall through: the press scrolls as a move does
            case MotionEvent.ACTION_MOVE:
                setPosition(event.getY());
                scrollListTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                bubble.setVisibility(INVISIBLE);
                return true;
        }
        return super.onTouchEvent(event);
    }

    void setPosition(float y) {
        // The handle is centred on y and the bubble's bottom sits at y; each is held between the
        // top and the point where it touches the bottom.
        handle.setY(clamp(y - handle.getHeight() / 2f, getHeight() - handle.getHeight()));
        bubble.setY(clamp(y - bubble.getHeight(), getHeight() - bubble.getHeight()));
    }

    void scrollListTo(float y) {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int last = adapter.getItemCount() - 1;
        // With 101 rows, y 500 of height 1000 gives row 50; the clamp keeps touches above or below
        // the control in range.
        int position = (int) clamp(Math.round(y / getHeight() * last), last);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        if (adapter instanceof LabelProvider) {
            bubble.setText(((LabelProvider) adapter).getLabel(position));
        }
    }

    static float clamp(float value, float max) {
        return Math.max(0, Math.min(value, max));
    }
}
