/*
 * Covers the activity's window with a dimming layer that leaves a rounded hole over a target view,
 * and places an optional guide view under that target. The Builder fills in the fields of one
 * GuideView. show places the guide view from the target's window location and adds the layer to
 * the decor view; onDraw cuts the hole on each draw, and hide removes the layer. A tap anywhere on
 * the layer reaches the click callback.
 */
package com.renvenia.unit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A one-time guide over the whole screen: the background is dimmed except for the target view,
 * and a guide image is shown below the target. A tap reports to the click callback.
 */
public class GuideView extends FrameLayout {

    public enum Direction {
        BOTTOM
    }

    public enum MyShape {
        RECTANGULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    public View targetView;
    public View customGuideView;
    public int offsetX;
    public int offsetY;
    public int radius;
    /**
     * Left, top, right and bottom amounts added to the target's edges; all zero gives a hole that
     * matches the target exactly.
     */
    public int[] margins = new int[4];
    public int bgColor;
    public OnClickCallback callback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public GuideView(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default, so drawing is turned on here for the dimming
        // layer.
        setWillNotDraw(false);
        setOnClickListener(v -> {
            if (callback != null) {
                callback.onClickedGuideView();
            }
        });
    }

    public void show() {
        // Calling show while the layer is already attached, or with no target, does nothing.
        if (getParent() != null || targetView == null) {
            return;
        }
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        if (customGuideView != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Window coordinates serve as margins here because the layer is added to the decor
            // view at full size. The guide view sits under the target's bottom edge, shifted by
            // the offsets.
            params.leftMargin = location[0] + offsetX;
            params.topMargin = location[1] + targetView.getHeight() + offsetY;
            addView(customGuideView, params);
        }
        // The context must be an Activity, or this cast fails.
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] location = new int[2];
        int[] own = new int[2];
        targetView.getLocationInWindow(location);
        getLocationInWindow(own);
        // Subtracting the layer's own window position keeps the hole on the target even if the
        // layer does not start at the window origin. Example: a target at (100, 200), 80 by 40, a
        // layer at (0, 0) and margins {-10, -10, 10, 10} give a hole from (90, 190) to (190, 250),
        // 10 px wider on each side.
        float left = location[0] - own[0] + margins[0];
        float top = location[1] - own[1] + margins[1];
        path.reset();
        // With even-odd filling, the rounded rectangle inside the full rectangle stays unpainted,
        // which makes the clear hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRoundRect(new RectF(left, top, left + targetView.getWidth() - margins[0] + margins[2],
                top + targetView.getHeight() - margins[1] + margins[3]), radius, radius, Path.Direction.CW);
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
    }

    /**
     * Each setter writes straight into the one GuideView made in the constructor, so build returns
     * that same instance every time.
     */
    public static class Builder {

        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View view) {
            guideView.targetView = view;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirection(Direction direction) {
            return this;
        }

        public Builder setShape(MyShape shape) {
            return this;
        }

        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        /**
         * Widens the clear frame around the target: negative left/top, positive right/bottom.
         */
        public Builder setMargins(int left, int top, int right, int bottom) {
            guideView.margins = new int[]{left, top, right, bottom};
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public Builder setOnGuideClickListener(OnClickCallback callback) {
            guideView.callback = callback;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
