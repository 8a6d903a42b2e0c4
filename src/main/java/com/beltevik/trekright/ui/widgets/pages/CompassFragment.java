/*
 * Shows a rotating compass dial, the current heading and a tappable factoid line with route
 * figures. Accelerometer and magnetometer readings arrive in onSensorChanged. They are low-pass
 * filtered into smoothedAccel and smoothedMagnet, then turned into an azimuth through the platform
 * rotation matrix. The azimuth is corrected for screen rotation and then drives rotateCompass and
 * the heading text. Sensors are started through NavigationLocator in onResume and
 * setUserVisibleHint, and stopped in onPause or when the page is hidden. onCreateView sets the
 * views and the locator that these callbacks use.
 */
package com.beltevik.trekright.ui.widgets.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.fragments.reference.MiniCompassFragment;
import com.beltevik.trekright.helpers.LocationHelper;
import com.beltevik.trekright.helpers.NavigationLocator;
import com.beltevik.trekright.helpers.ResourceText;
import com.beltevik.trekright.helpers.RouteTracker;
import com.beltevik.trekright.helpers.UnitFormatter;
import com.beltevik.trekright.helpers.classes.CompassView;
import com.beltevik.trekright.helpers.drawable.CircleIconDrawable;

import java.util.Locale;

public class CompassFragment extends MiniCompassFragment implements SensorEventListener {

    /**
     * Selects which of six figures the factoid line shows, 0 to 5; each tap advances it and wraps
     * after 5.
     */
    private int factoidIndex = 0;
    private CompassView compassView;
    private TextView headingText;
    private TextView factoidText;

    /**
     * Both arrays start at zero, so the filtered values need many events to approach the real
     * readings.
     */
    private float[] smoothedAccel = new float[3]; // smoothed values
    private float[] smoothedMagnet = new float[3]; // smoothed values
    /**
     * Dial angle in degrees, written in stages by onSensorChanged; after the final remainder step
     * it is lifted out of the negative range.
     */
    private float azimuth = 0f;
    private String northLabel;
    private String southLabel;
    private String westLabel;
    private String eastLabel;
    private NavigationLocator compassHelper;

    /**
     * Angle the dial was last animated to, used as the start of the next animation and as the
     * reference for the 3-degree threshold.
     */
    private float currentRotation = 0f;

    @Override
    public void initCompass() {
    }

    /**
     * Animates the dial from currentRotation to azimuth over 300 ms.
     */
    private void rotateCompass() {

        if (compassView == null) return;

        String s = "will set rotation from " + currentRotation + " to " + azimuth + "  ["
                + Math.round(currentRotation - azimuth) + "] || azimuth = " + azimuth;

        float toValue = azimuth;

        // Take the short way round instead of the long rotation
        if (Math.abs(currentRotation - azimuth) > 180f) {
            // Example: from 350 to 10 the gap is 340, and 350 - 10 is positive, so toValue is 370
            // and the dial turns 20 degrees forward. From 10 to 350 toValue becomes -10 instead.
            toValue = currentRotation - azimuth < 0 ? azimuth - 360f : azimuth + 360f;
        }

        // Both pivots are 0.5 relative to the view itself, so the dial turns about its own centre.
        RotateAnimation ra = new RotateAnimation(currentRotation, toValue, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // Stores azimuth rather than toValue; both point the same way, and keeping the unwrapped
        // value keeps the next comparison within the same range.
        currentRotation = azimuth;

        ra.setDuration(300);
        ra.setRepeatCount(0);
        // The animation only draws the view turned, so fill-after is needed to hold the dial at
        // the end angle once it stops.
        ra.setFillAfter(true);

        compassView.startAnimation(ra);
    }

    private String formatBearing(double bearing) {
        return ResourceText.compassBearing(getContext(), bearing);
    }

    /**
     * Gives the current location in degrees, minutes and seconds, with hemisphere labels in place
     * of signs.
     */
    private String formatCoordinates(Context context) {

        Location location = RouteTracker.getCurrentLocation();

        if (null == location)
            return context.getString(R.string.label_not_available_short);

        double lat = location.getLatitude();
        double lon = location.getLongitude();

        // Works in whole arc-seconds of the absolute value, so rounding happens once. Example:
        // latitude -33.8568 rounds to 121884 seconds, which gives 33° 51' 24" with the south
        // label.
        int alat = (int) Math.round(Math.abs(lat * 3600));
        int alon = (int) Math.round(Math.abs(lon * 3600));

        int lat_degree = (int) (alat / 3600);
        int lat_minutes = alat % 3600 / 60;
        int lat_seconds = alat % 60;

        int lon_degree = (int) (alon / 3600);
        int lon_minutes = alon % 3600 / 60;
        int lon_seconds = alon % 60;

        String northSouth = lat >= 0 ?
                ResourceText.getText(context, R.string.label_north) :
                ResourceText.getText(context, R.string.label_south);

        String eastWest = lon >= 0 ?
                ResourceText.getText(context, R.string.label_east) :
                ResourceText.getText(context, R.string.label_west);

        // Locale.ENGLISH keeps the number formatting the same whatever the device locale is.
        return String.format(Locale.ENGLISH, "%d° %d' %d\" %s, %d° %d' %d\" %s",
                lat_degree, lat_minutes, lat_seconds, northSouth,
                lon_degree, lon_minutes, lon_seconds, eastWest
                );

    }

    /**
     * Fills the factoid line with a bold title and a value chosen by factoidIndex. Cases 0 and 1
     * use itemDistanceCovered and remainingItemDistance, 2 and 3 use stageDistanceCovered and
     * remainingStageDistance, 4 uses currentAltitude and 5 uses the coordinates.
     */
    private void updateFactoid() {

        String title = "";
        String value = "";

        switch (factoidIndex) {
            case 5:
                title = getString(R.string.label_coordinates);
                value = RouteTracker.getCurrentLocation() != null ?
                        formatCoordinates(getContext()) :
                        getContext().getString(R.string.label_not_available_short);
                break;
            case 4:
                title = getString(R.string.title_elevation);
                value = String.format("%s",
                        UnitFormatter.formatDistance(getContext(), RouteTracker.currentAltitude)
                );
                break;
            case 3:
                title = getString(R.string.label_filter_to_stage);
                value = String.format("%s",
                        UnitFormatter.formatDistanceShort(getContext(), RouteTracker.remainingStageDistance)
                );
                break;
            case 2:
                title = getString(R.string.label_filter_from_stage);
                value = String.format("%s",
                        UnitFormatter.formatDistanceShort(getContext(), RouteTracker.stageDistanceCovered)
                );
                break;
            case 1:
                title = getString(R.string.label_filter_to_section);
                value = String.format("%s",
                        UnitFormatter.formatDistanceShort(getContext(), RouteTracker.remainingItemDistance)
                );
                break;
            case 0:
                title = getString(R.string.label_filter_from_section);
                value = String.format("%s",
                        UnitFormatter.formatDistanceShort(getContext(), RouteTracker.itemDistanceCovered)
                );
                break;
        }

        // Html.fromHtml turns the markup into styled text, with the title in bold above the value
        // paragraph.
        factoidText.setText(Html.fromHtml("<div style=\"text-align:center\"><b>" + title + "</b>\n<p>" + value + "</p></div>"));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only an unreliable magnetometer raises the toast; accuracy changes from the
        // accelerometer are ignored.
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD && accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            Toast.makeText(getHostActivity(), "Compass data unreliable", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // compassHelper has to be set here before onPause, onResume or setUserVisibleHint call
        // into it.
        compassHelper = NavigationLocator.getInstance();

        rootView = inflater.inflate(R.layout.fragment_page_compass, container, false);
        compassView = rootView.findViewById(R.id.compass);
        headingText = rootView.findViewById(R.id.textHeading);
        factoidText = rootView.findViewById(R.id.textFactoid);

        View.OnClickListener factoidReset = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                factoidIndex++;
                if (factoidIndex > 5) factoidIndex = 0;
                updateFactoid();
            }
        };

        // Shows the first figure at once rather than leaving the line empty until a tap.
        updateFactoid();

        factoidText.setOnClickListener(factoidReset);
        factoidText.setTextColor(getResources().getColor(R.color.ColCompassBearingText));

        setupMiniCompass();

        Button helpButton = rootView.findViewById(R.id.buttonHelp);

        if (helpButton != null) {

            helpButton.setBackgroundDrawable(new CircleIconDrawable(getHostActivity(), "circle_question_mark"));

            helpButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = ContextHelpActivity.createHelpIntent(getHostActivity(), "compass", "Compass");
                    getHostActivity().startActivity(intent);
                }
            });
        }

        spareVectorB = new float[3];
        spareVectorA = new float[3];

        // Labels are read once per instance, and a recreated view reuses them.
        if (northLabel == null) {
            northLabel = ResourceText.getText(getContext(), R.string.label_north);
            southLabel = ResourceText.getText(getContext(), R.string.label_south);
            westLabel = ResourceText.getText(getContext(), R.string.label_west);
            eastLabel = ResourceText.getText(getContext(), R.string.label_east);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sensors stop on every pause; onResume or setUserVisibleHint starts them again.
        compassHelper.stopSensors();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A page the user cannot see starts no sensors; setUserVisibleHint starts them once it is
        // shown.
        if (!getUserVisibleHint()) return;

        RouteTracker.updateRouteState(getHostActivity());

        // Sensors start only when hasSensor reports false, and the dial overlay is shown before
        // they start.
        if (!compassHelper.hasSensor()) {
            compassView.setOverlayVisible(true);
            compassHelper.startSensors(getHostActivity(), this, null, compassView);
        }
    }

    private float[] spareVectorA;
    private float[] spareVectorB;

    @Override
    public void onSensorChanged(SensorEvent event) {

        // The lock serialises updates to the smoothed arrays, azimuth and currentRotation across
        // events.
        synchronized (this) {

            Activity activity = getHostActivity();

            if (activity == null) return;

            // Each update keeps 97% of the old value and takes 3% of the new reading. After 100
            // events a step change is about 95% absorbed, since 0.97^100 is about 0.048.
            final float alpha = 0.97f;
            final float beta = 1 - alpha;

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                smoothedAccel[0] = alpha * smoothedAccel[0] + beta * event.values[0];
                smoothedAccel[1] = alpha * smoothedAccel[1] + beta * event.values[1];
                smoothedAccel[2] = alpha * smoothedAccel[2] + beta * event.values[2];
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                smoothedMagnet[0] = alpha * smoothedMagnet[0] + beta * event.values[0];
                smoothedMagnet[1] = alpha * smoothedMagnet[1] + beta * event.values[1];
                smoothedMagnet[2] = alpha * smoothedMagnet[2] + beta * event.values[2];
            }

            float R[] = new float[9];
            float I[] = new float[9];
            // getRotationMatrix returns false while the smoothed vectors give no usable matrix,
            // for example while both arrays are still zero, and no heading is drawn then.
            boolean r = SensorManager.getRotationMatrix(R, I, smoothedAccel, smoothedMagnet);

            if (r) {

                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);

                // orientation[0] is the azimuth in radians from -π to π, so this value lies from
                // -180 to 180.
                azimuth = (float) Math.toDegrees(orientation[0]); // orientation
                Math.round(azimuth);

                // 0, 90, 180, 270
                Integer windowRotation = 0;
                WindowManager windowManager = activity.getWindowManager();

                if (windowManager == null) return;

                Display display = windowManager.getDefaultDisplay();

                if (display == null) return;

                int rotation = display.getRotation();

                switch (rotation) {
                    case Surface.ROTATION_270:
                        windowRotation = -270;
                        break;
                    case Surface.ROTATION_180:
                        windowRotation = -180;
                        break;
                    case Surface.ROTATION_90:
                        windowRotation = -90;
                        break;
                    case Surface.ROTATION_0:
                        windowRotation = 0;
                        break;
                }

                // The heading is negated to get the angle the dial turns by, and the screen
                // rotation is subtracted. Example: an azimuth of 30 on a display at ROTATION_90
                // gives -30 - 90 = -120.
                azimuth = (-azimuth) + windowRotation;

                // A dial whose layout tag is "xlarge-landscape" gets an extra 90 degrees.
                if (((String) compassView.getTag()).equals("xlarge-landscape"))
                    azimuth += 90;

                // Adding 360 before the remainder lifts negative angles, because Java's % keeps
                // the sign of the dividend; -120 becomes 240.
                azimuth = (azimuth + 360) % 360;

                //only rotate if delta is higher than 3 degrees
                if (Math.abs(currentRotation - azimuth) > 3) {
                    rotateCompass();

                    // Keep the heading in the [0, 360) range
                    Integer whole360 = (360 - Math.round(azimuth));
                    whole360 = (whole360 + 360) % 360;

                    headingText.setText(formatBearing(whole360));
                }
            }

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible is false until the fragment is added with its view, so early hints return here
        // before compassHelper and compassView are set.
        if (!isVisible()) return;

        if (!isVisibleToUser) {
            compassHelper.stopSensors();
        } else {
            if (!compassHelper.hasSensor()) {

                if (!LocationHelper.isAnyProviderEnabled(getContext())) {
                    // No prompt is shown while the activity is finishing.
                    if (getHostActivity().isFinishing()) return;
                    LocationHelper.showGpsPrompt(getContext());
                    return;
                } else {
                    compassView.setOverlayVisible(true);
                    compassHelper.startSensors(getHostActivity(), this, null, compassView);
                }
            }

            // Once sensors are running, the overlay follows NavigationLocator.isRunning.
            compassView.setOverlayVisible(NavigationLocator.isRunning());
        }
    }

}
