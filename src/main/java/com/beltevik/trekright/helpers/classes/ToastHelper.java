/*
 * Shows a short balloon toast with an icon and text anchored to a view. Before building a new
 * balloon it dismisses the previous one, so only the newest is kept. Each balloon dismisses itself
 * after 1500 ms with a fade.
 */
package com.beltevik.trekright.helpers.classes;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.skydoves.balloon.OnBalloonDismissListener;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.drawable.ToastDrawable;

public class ToastHelper {
    /**
     * Holds only the most recent balloon. The previous one goes through dismiss() before being replaced.
     */
    static Balloon balloon;
    public static void showToast(Context context, String toast, String icon, View anchor) {
        ToastDrawable toastDrawable = new ToastDrawable(context,icon,Color.WHITE);

        if(balloon!=null)balloon.dismiss();

        balloon = new Balloon.Builder(context)
                .setAutoDismissDuration(1500L)
                .setLayout(R.layout.toast_layout)
                .setArrowVisible(false)
                .setCornerRadius(4.0f)
                .setBalloonAnimation(BalloonAnimation.FADE)
                .build();

        final Balloon shown = balloon;
        balloon.setOnBalloonDismissListener(new OnBalloonDismissListener() {
            @Override
            public void onBalloonDismiss() {
                // The identity check stops a late dismissal of an older balloon from clearing the
                // reference to a newer one.
                if (balloon == shown) balloon = null;
            }
        });

        ImageView image = (ImageView) balloon.getContentView().findViewById(R.id.image);
        image.setImageDrawable(toastDrawable);

        // The text view id comes from the androidx.work R class, so toast_layout must contain a
        // view with that id.
        TextView text = (TextView) balloon.getContentView().findViewById(androidx.work.R.id.text);
        text.setText(toast);

        balloon.show(anchor);
    }
}
