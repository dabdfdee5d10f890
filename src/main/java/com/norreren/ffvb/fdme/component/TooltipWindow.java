/*
 * Shows a licensee's photo, or a default person icon when the photo string is null or empty, in a
 * full-screen popup over a dark overlay. The popup and its content view are created once in the
 * constructor and reused by every displayToolTip call. The popup closes when the image is tapped,
 * when dismissTooltip is called, or when the handler receives its message 30 seconds after the
 * latest display.
 */
package com.norreren.ffvb.fdme.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class TooltipWindow {

    private static final int MSG_DISMISS_TOOLTIP = 100;

    private Context ctx;
    private PopupWindow tipWindow;
    private View contentView;
    private ImageView imageContainer;
    private LayoutInflater inflater;

    public TooltipWindow(Context context) {
        ctx = context;
        tipWindow = new PopupWindow(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.tooltip_layout, null);
    }


    public void displayToolTip(View anchor, Licensee licensee, PlayersAutorisedLicence item) {
        try {
            imageContainer = (ImageView) contentView.findViewById(R.id.imageContainer);
            imageContainer.setOnClickListener(v -> dismissTooltip());

            // The stored photo string is turned into a bitmap by getPhotoPictureAsBitmap only when
            // it is present.
            if (licensee.getPhotoPicture() == null || licensee.getPhotoPicture().equals(""))
                imageContainer.setImageResource(R.drawable.ic_person_black_24dp);
            else
                imageContainer.setImageBitmap(licensee.getPhotoPictureAsBitmap());
            tipWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            tipWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            tipWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(ctx, R.color.black_overlay)));
            tipWindow.setOutsideTouchable(true);
            tipWindow.setTouchable(true);
            tipWindow.setFocusable(true);

            tipWindow.setContentView(contentView);

            contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
            // Removing any pending dismiss first restarts the timer. A second display 20 s after
            // the first therefore stays open a full 30 s instead of the 10 s left on the old
            // timer.
            handler.removeMessages(MSG_DISMISS_TOOLTIP);
            handler.sendEmptyMessageDelayed(MSG_DISMISS_TOOLTIP, 30000);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance()
                    .recordException(new Throwable("TooltipWindow : displayToolTip -> : " + e.getMessage()));
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * object, so the delayed dismiss runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISMISS_TOOLTIP) {
                if (tipWindow != null && tipWindow.isShowing()) {
                    tipWindow.dismiss();
                }
            }
        }
    };

    public boolean isTooltipShown() {
        return tipWindow != null && tipWindow.isShowing();
    }

    public void dismissTooltip() {
        if (tipWindow != null && tipWindow.isShowing())
            tipWindow.dismiss();
    }

    /**
     * Can be called before any display, since the popup exists from construction on.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        tipWindow.setOnDismissListener(onDismissListener);
    }


}
