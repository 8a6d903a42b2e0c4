package com.beltevik.trekright.helpers.classes;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skydoves.balloon.Balloon;
import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.drawable.ToastDrawable;

public class ToastHelper {
    /**
     * Holds only the most recent balloon. The previous one goes through p() before being replaced.
     */
    static Balloon balloon;
    public static void showToast(Context context, String toast, String icon, View anchor) {
        ToastDrawable toastDrawable = new ToastDrawable(context,icon,Color.WHITE);

        if(balloon!=null)balloon.p();

        balloon = new Balloon.a_2(context)
                .c(1500L)
                .g(R.layout.toast_layout)
                .b(false)
                .e(4.0f)
                .d(com.skydoves.balloon.d.FADE)
                .a();

        // toast_layout must contain both view ids. Otherwise findViewById returns null and the
        // setters throw.
        ImageView image = (ImageView) balloon.t().findViewById(R.id.image);
        image.setImageDrawable(toastDrawable);

        TextView text = (TextView) balloon.t().findViewById(androidx.work.R.id.text);
        text.setText(toast);

        balloon.R(anchor);
    }
}
