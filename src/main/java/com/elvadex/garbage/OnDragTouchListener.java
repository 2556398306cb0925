/*
 * Lets the user drag a view by following raw screen coordinates while keeping it on screen. On
 * release it sorts the drop into four regions below the top third: two rows split at two thirds of
 * the height, each split at half the width. A drop in a region is reported to the onResult
 * callback as 0 to 3, and placement is left to that callback. Any other drop animates the view
 * back to the centre of the top third. left and top carry the last dragged position into the
 * release handling.
 */
package com.elvadex.garbage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class OnDragTouchListener implements View.OnTouchListener {

    /**
     * Finger offset from the view's top-left at ACTION_DOWN, so the view keeps the same grip point
     * while it moves.
     */
    private float mDistanceX;
    private float mDistanceY;
    private int left, right, top, bottom;
    private Point screenSize;
    private onResult onResultListener;
    /**
     * On a screen 1080 pixels wide and 2340 pixels high, these are 780, 540 and 1560.
     */
    int borderY1,borderX,borderY2;

    public OnDragTouchListener(Context context) {
        screenSize = Utils.getRealScreenSize(context);
        borderY1 = screenSize.y/3;
        borderX = screenSize.x/2;
        borderY2 = borderY1*2;
    }

    public interface onResult {
        void result(int type);
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDistanceX = event.getRawX() - v.getLeft();
                mDistanceY = event.getRawY() - v.getTop();
                left = (int) (event.getRawX() - mDistanceX);
                top = (int) (event.getRawY() - mDistanceY);
                break;
            case MotionEvent.ACTION_MOVE:
                left = (int) (event.getRawX() - mDistanceX);
                top = (int) (event.getRawY() - mDistanceY);

                right = left + v.getWidth();
                bottom = top + v.getHeight();
                // Clamping keeps the whole view on screen. For example, a 300-wide view dragged to
                // left 900 on a 1080-wide screen ends up with right 1080 and left 780.
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }
                if (right > screenSize.x) {
                    right = screenSize.x;
                    left = right - v.getWidth();
                }
                if (bottom > screenSize.y) {
                    bottom = screenSize.y;
                    top = bottom - v.getHeight();
                }
                v.layout(left, top, right, bottom);
                break;
            case MotionEvent.ACTION_UP:
                startAutoPull(v, (ViewGroup.MarginLayoutParams) v.getLayoutParams());
                v.performClick();
                break;
            default:
                break;
        }

        // Consuming every event keeps the later MOVE and UP events coming to this listener.
        return true;
    }

    private void startAutoPull(final View v, final ViewGroup.MarginLayoutParams layoutParams) {
        // A reported drop leaves positioning to the callback, so no return animation runs.
        if (isDragIn(v)) {
            return;
        }
        final int targetLeft = (screenSize.x - v.getWidth()) / 2;
        final int targetTop = ((screenSize.y / 3 - v.getHeight())) / 2;

        // Both animators share one duration and start together. Only vaTop applies layout, reading
        // vaLeft's current value on each frame; vaLeft starts first so it updates first on each
        // frame, and the last frame lands on the target.
        ValueAnimator vaTop = ValueAnimator.ofFloat(top, targetTop);
        final ValueAnimator vaLeft = ValueAnimator.ofFloat(left, targetLeft);

        vaTop.setInterpolator(new DecelerateInterpolator());
        vaTop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int top = (int) ((float) animation.getAnimatedValue());
                int left = (int) ((float) vaLeft.getAnimatedValue());
                v.layout(left, top, left + v.getWidth(), top + v.getHeight());
                // Margins are updated on each frame so the position survives the next layout pass.
                layoutParams.setMargins(left, top, 0, 0);
                v.setLayoutParams(layoutParams);
            }
        });
        vaLeft.setDuration(400);
        vaLeft.start();
        vaTop.setDuration(400);
        vaTop.start();

    }


    private boolean isDragIn(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        if (onResultListener != null) {
            // The upper row tests the view's top edge, and the lower row tests its top minus half
            // its height. With borders 780 and 1560 and a 300-high view, top 1000 gives 1000 > 780
            // and 850 < 1560, so the upper row. Top 1800 gives 1650 >= 1560, so the lower row. Top
            // 700 matches neither and returns false. A drop counts as the left half when the
            // centre, left + w/2, is under borderX.
            if (top > borderY1 && top - h / 2 < borderY2) {
                if (left + w / 2 < borderX) {
                    onResultListener.result(0);
                    return true;
                } else {
                    onResultListener.result(1);
                    return true;
                }
            } else if (top - h / 2 >= borderY2) {
                if (left + w / 2 < borderX) {
                    onResultListener.result(2);
                    return true;
                } else {
                    onResultListener.result(3);
                    return true;
                }
            }
        }
        // Also reached when no listener is set, in which case every drop animates back.
        return false;
    }


    public void setListener(onResult listener) {
        this.onResultListener = listener;
    }
}
