/*
 * Stand-in for the SimpleTooltip library, which no registry here serves: shows a text in a popup
 * beside its anchor view (above it for Gravity.TOP, otherwise below) with an arrow pointing at
 * it, dismissed by a touch.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final PopupWindow popup;
    private final View anchorView;
    private final int gravity;

    private SimpleTooltip(Builder b) {
        TextView text = new TextView(b.context);
        text.setText(b.text);
        text.setTextColor(Color.luminance(b.backgroundColor) > 0.18f ? Color.BLACK : Color.WHITE);
        text.setPadding(24, 16, 24, 16);
        text.setBackgroundColor(b.backgroundColor);
        TextView arrow = new TextView(b.context);
        arrow.setText(b.gravity == Gravity.TOP ? "\u25BC" : "\u25B2");
        arrow.setTextColor(b.arrowColor);
        LinearLayout content = new LinearLayout(b.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(b.gravity == Gravity.TOP ? text : arrow);
        content.addView(b.gravity == Gravity.TOP ? arrow : text);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        // animated(true) here gives only the dialog open and close animation, unlike the library,
        // whose animated tooltip keeps moving back and forth next to its anchor.
        if (b.animated) popup.setAnimationStyle(android.R.style.Animation_Dialog);
        content.setOnClickListener(v -> popup.dismiss());
        anchorView = b.anchorView;
        gravity = b.gravity;
    }

    public void show() {
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int yoff = gravity == Gravity.TOP ? -(anchorView.getHeight() + content.getMeasuredHeight()) : 0;
        popup.showAsDropDown(anchorView, 0, yoff);
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private int backgroundColor = Color.DKGRAY;
        private int arrowColor = Color.DKGRAY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(int textRes) {
            this.text = context.getString(textRes);
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        /** The popup never dims the screen, so the overlay is always transparent. */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        /**
         * This stub does not check that an anchor view was set, so a missing one fails only in
         * show(), unlike the library's build(), which rejects it with IllegalArgumentException.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
