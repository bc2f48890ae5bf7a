/* Stand-in for wooplr's Spotlight (not served by any reachable registry): only the members this app calls. */
package com.wooplr.spotlight;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A mask over the whole window with a heading and a sub-heading. Touching it (or Back) dismisses it
 * when so built. The animation settings are kept but not played: the texts simply appear.
 */
public class SpotlightView extends FrameLayout {
    private final Activity activity;
    private View target;
    private boolean dismissOnTouch, dismissOnBackPress, performClick;
    private final TextView heading, subHeading;

    SpotlightView(Activity activity) {
        super(activity);
        this.activity = activity;
        heading = new TextView(activity);
        subHeading = new TextView(activity);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        texts.setPadding(pad, pad, pad, pad);
        texts.addView(heading);
        texts.addView(subHeading);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setClickable(true);
        setFocusableInTouchMode(true);
    }

    private void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
    }

    private void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (performClick && target != null) {
                target.performClick();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (dismissOnBackPress && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public static class Builder {
        private final SpotlightView view;

        public Builder(Activity activity) {
            view = new SpotlightView(activity);
        }

        public Builder introAnimationDuration(long millis) { return this; }
        public Builder enableRevealAnimation(boolean enable) { return this; }
        public Builder fadeinTextDuration(long millis) { return this; }
        public Builder lineAnimDuration(long millis) { return this; }
        public Builder lineAndArcColor(int color) { return this; }
        public Builder enableDismissAfterShown(boolean enable) { return this; }

        /** The real library shows a guide once per id; this stand-in shows it whenever asked. */
        public Builder usageId(String id) { return this; }

        /** When set, dismissing the guide clicks its target. */
        public Builder performClick(boolean performClick) { view.performClick = performClick; return this; }
        public Builder headingTvColor(int color) { view.heading.setTextColor(color); return this; }
        public Builder headingTvSize(int sp) { view.heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp); return this; }
        public Builder headingTvText(String text) { view.heading.setText(text); return this; }
        public Builder subHeadingTvColor(int color) { view.subHeading.setTextColor(color); return this; }
        public Builder subHeadingTvSize(int sp) { view.subHeading.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp); return this; }
        public Builder subHeadingTvText(String text) { view.subHeading.setText(text); return this; }
        public Builder maskColor(int color) { view.setBackgroundColor(color); return this; }
        public Builder target(View target) { view.target = target; return this; }
        public Builder dismissOnTouch(boolean dismiss) { view.dismissOnTouch = dismiss; return this; }
        public Builder dismissOnBackPress(boolean dismiss) { view.dismissOnBackPress = dismiss; return this; }

        public SpotlightView show() {
            view.show();
            return view;
        }
    }
}
