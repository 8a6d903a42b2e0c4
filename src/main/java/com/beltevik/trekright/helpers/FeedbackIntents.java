/*
 * Builds Android intents for sending feedback by email and for opening context help. Each email
 * intent is an ACTION_SEND wrapped in a chooser. It is addressed to the address in an app setting,
 * has a fixed subject and carries an HTML body from buildFeedbackBody. The export and screenshot
 * variants also attach a file through FileProvider when that file exists. buildFeedbackBody
 * collects diagnostics from shared preferences, the active map and dataset, RouteTracker's route
 * and location, UnitFormatter's current unit type and the device build. It puts any caller message
 * just after the app name line. UnitFormatter's type should be loaded before a body is built,
 * because the body reports whatever the static field holds at that moment.
 */
package com.beltevik.trekright.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.activities.ContextHelpActivity;
import com.beltevik.trekright.helpers.lookup.MetaHelper;
import com.beltevik.trekright.helpers.mbtiles.MbtilesContentTileProvider;
import com.beltevik.trekright.models.Datasets.Dataset;
import com.beltevik.trekright.models.Datasets.DatasetMetadata;
import com.beltevik.trekright.models.Maps.Activator;
import com.beltevik.trekright.models.Maps.InstalledProvider;
import com.beltevik.trekright.models.Maps.Map;
import com.beltevik.trekright.models.pedia.Meta;
import com.beltevik.trekright.models.pedia.ReferenceItem;
import com.beltevik.trekright.models.userdata.Route;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

public class FeedbackIntents {

    // Create a share intent for user feedback
    public static Intent createFeedbackIntent(Context context) {

        // Create body
        String FEEDBACK_BODY = buildFeedbackBody(context, "");

        // Create email for chooser dialog
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // Setting the type to text/html tells receiving apps the body is HTML. EXTRA_TEXT is then
        // put twice under the same key. An Intent keeps only the last value stored for a key, so
        // the Spanned from Html.fromHtml is the text actually sent.
        emailIntent.setType("text/html");
        // EXTRA_EMAIL expects an array of recipients. Here it holds one address, read from the
        // "Feedback_URL" app setting.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getFeedbackEmail(context)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getFeedbackSubject());
        emailIntent.putExtra(Intent.EXTRA_TEXT, FEEDBACK_BODY);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(FEEDBACK_BODY));

       // A null chooser title leaves the system's default title in place. Callers start the
       // returned chooser, not the inner email intent.
       return Intent.createChooser(emailIntent, null);
    }

    // Create a share intent for user feedback with the exported user data attached
    public static Intent createDataExportIntent(Context context, File zipData) {

        // Create body
        String FEEDBACK_BODY = buildFeedbackBody(context, "");
        // The disclaimer goes after the diagnostics, so it is the last thing in the body.
        FEEDBACK_BODY += getExportDisclaimer();

        // Create email with attachment for chooser dialog
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getFeedbackEmail(context)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getFeedbackSubject());
        emailIntent.putExtra(Intent.EXTRA_TEXT, FEEDBACK_BODY);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(FEEDBACK_BODY));

        // The zip is attached only if it exists. Otherwise the email goes out with the body alone
        // and without the read grant.
        if(zipData.exists()) {
            // Apps targeting android 7.0 (API 24) and higher can't pass a 'file://' URI via intent. They need to declare FileProvider in manifest.
            Uri zippedFileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", zipData);

            // EXTRA_STREAM carries a content URI, and FLAG_GRANT_READ_URI_PERMISSION lets the
            // chosen app read it. getUriForFile needs the authority "<package>.provider" to match
            // a FileProvider declared in the manifest. It also needs the file to lie inside that
            // provider's configured paths, otherwise it throws IllegalArgumentException.
            emailIntent.putExtra(Intent.EXTRA_STREAM, zippedFileUri);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return Intent.createChooser(emailIntent, null);
    }

    // Create a share intent for reference feedback with image attachment
    public static Intent createReferenceFeedbackIntent(Context context, ReferenceItem reference) {

        // The context must be an Activity, or this cast throws ClassCastException. A capture is
        // requested first, then the file at AppStorage's screenshot path is attached only if it
        // exists when checked below.
        ScreenshotCapture.captureScreenshot((Activity) context);
        String path = AppStorage.getScreenshotPath();
        File screenshotFile = new File(path);

        // Create body
        String feedbackMessage = describeReferenceItem(reference);
        // The reference description, such as "[T12]Bridge", becomes the message line placed under
        // the app name in the body.
        String FEEDBACK_BODY = buildFeedbackBody(context, feedbackMessage);

        // Create email with attachment for chooser dialog
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getFeedbackEmail(context)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getFeedbackSubject());
        emailIntent.putExtra(Intent.EXTRA_TEXT, FEEDBACK_BODY);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(FEEDBACK_BODY));


        // As with the export zip, a missing screenshot file means no attachment and no URI grant.
        if(screenshotFile.exists()) {
            // Apps targeting android 7.0 (API 24) and higher can't pass a 'file://' URI via intent. They need to declare FileProvider in manifest.
            Uri screenShotUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", screenshotFile);

            emailIntent.putExtra(Intent.EXTRA_STREAM, screenShotUri);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return Intent.createChooser(emailIntent, null);
    }


    // Create an Email intent with attachment
    public static Intent createExportEmailIntent(Context context, String feedbackMessage) {
        // Screenshot file
        String path = AppStorage.getScreenshotPath();
        // No capture happens here. Whatever file currently sits at the screenshot path is
        // attached, including one left by an earlier capture.
        File screenshotFile = new File(path);

        // Create body
        String FEEDBACK_BODY = buildFeedbackBody(context, feedbackMessage);

        // Create email with attachment for chooser dialog
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getFeedbackEmail(context)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getFeedbackSubject());
        emailIntent.putExtra(Intent.EXTRA_TEXT, FEEDBACK_BODY);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(FEEDBACK_BODY));

        if(screenshotFile.exists()) {
            // Apps targeting android 7.0 (API 24) and higher can't pass a 'file://' URI via intent. They need to declare FileProvider in manifest.
            Uri screenShotUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", screenshotFile);

            emailIntent.putExtra(Intent.EXTRA_STREAM, screenShotUri);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Create intent chooser
        return Intent.createChooser(emailIntent, null);
    }

    // Intent that opens the context help for a resource key
    public static Intent createContextHelpIntent(Context context, String resourceKey, String contextHelp) {
        // This is an explicit intent to ContextHelpActivity, not a chooser. The values are stored
        // under the extra names "resourceKey" and "context", and a reader must use those same
        // names.
        Intent intent = new Intent(context, ContextHelpActivity.class);
        intent.putExtra("resourceKey", resourceKey);
        intent.putExtra("context", contextHelp);
        return intent;
    }

    public static String getReferenceUrl(ReferenceItem reference) {
        // Build address
        Meta meta = MetaHelper.getMeta();
        // Locale.ENGLISH keeps the digits ASCII. A page id of 42 gives "<server url>/?page_id=42".
        return String.format(Locale.ENGLISH, "%s/?page_id=%d", meta.getWebserverUrl(), reference.getWordPressId());
    }


    // Formats body text
    public static String buildFeedbackBody(@NonNull Context context, String feedbackMessage) {

        // Application Version
        String FRAG_VERSION = "3.80";
        // The version name and build number are fixed literals, not read from the package.
        // Changing them changes only what the feedback body reports.
        int FRAG_VERS = 304;

        // Map type
        SharedPreferences prefs = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
        // If the preference is missing, the default 1 applies. Only 0 reports "Online", and every
        // other value reports "Offline".
        int MAP_STATE = prefs.getInt("map_type", 1);
        String map_online_offline;
        if (MAP_STATE == 0) {
            map_online_offline = "Online";
        } else {
            map_online_offline = "Offline";
        }

        // Current Map
        String OFFLINE_MAP = context.getString(R.string.label_not_available_short);
        // The not-available label stays when no map is active. Otherwise the map's metadata name
        // is used, with " (no tiles)" appended when MbtilesContentTileProvider finds no content
        // provider for that id.
        String offlineMapId = Activator.activeMapId(context);
        if (offlineMapId != null) {

            Map map = new Map(context, offlineMapId);

            OFFLINE_MAP = map.getMetadata().getName();

            if (!MbtilesContentTileProvider.hasContentProvider(context, offlineMapId)) {
                OFFLINE_MAP += " (no tiles)";
            }
        }

        // Maps Installed
        InstalledProvider installed = new InstalledProvider(context);
        // This is simply the size of the list InstalledProvider returns.
        int MAPS_INSTALLED = installed.getMaps().size();

        // Current Route
        String ACTIVE_ROUTE = context.getString(R.string.label_not_available_short);
        // The static route is read at the moment the body is built. With no route, the
        // not-available label remains.
        Route route = RouteTracker.route;
        if (route != null) {
           ACTIVE_ROUTE = route.getName();
        }

        // Metric vs Imperial
        int type = UnitFormatter.getLocaleType();
        String units = "Metric";
        // In UnitFormatter, type 1 is US imperial and type 2 is UK imperial. Both report as
        // "Imperial", and 0 or anything else reports "Metric".
        if ((type == 1) || (type == 2)) {
            units = "Imperial";
        }

        // Device Information
        String deviceInformation = getDeviceInfo();

        // Location Settings
        @NonNull String locationSettings = getLocationInfo(context);

        // Dataset
        String datasetName = "";
        // The fully qualified name avoids a clash with the maps Activator imported above. A
        // dataset shows as "name vVersion", for example "Coast v2.1". It stays empty when no
        // dataset is active or its metadata is null.
        String datasetId = com.beltevik.trekright.models.Datasets.Activator.activeDatasetId(context);
        if(datasetId != null) {
            Dataset dataset = new Dataset(context, datasetId);
            DatasetMetadata metadata = dataset.getMetadata();
            if(metadata != null) {
                datasetName = String.format("%s v%s", metadata.getName(), metadata.getDatasetVersionFull());
            }
        }

        String FRAG_APP_NAME = AppSettings.getString(context, "Project_About_Name");

        // The arguments fill the placeholders strictly in order. The int build number is printed
        // through a %s, which is fine. locationSettings always ends with "<br>", so the device
        // line starts on its own line. The caller's message sits directly under the "Sent from"
        // line, and an empty message leaves a blank bold line.
        String FEEDBACK_BODY=String.format(Locale.ENGLISH, "<br><br>Enter your feedback above - thanks!" +
                "<br><span style=\"color:grey;\">" +
                "Sent from <strong>%s v%s b%s</strong>" +
                "<br><strong>%s</strong>" +
                "<br>Trail Dataset: <br><strong>%s</strong>" +
                "<br>Active Route:<br><strong>%s</strong>" +
                "<br>Current Offline Map:<br><strong>%s</strong>" +
                "<br>Maps Installed: <strong>%d</strong>" +
                "<br>Current Map Mode: <strong>%s</strong>" +
                "<br>Metric / Imperial: <strong>%s</strong>" +
                "<br>%s" +
                "I'm using an <strong>%s</strong> with <strong>%s</strong>" +
                "</span>",
                FRAG_APP_NAME, FRAG_VERSION, FRAG_VERS,
                feedbackMessage,
                datasetName,
                ACTIVE_ROUTE,
                OFFLINE_MAP,
                MAPS_INSTALLED,
                map_online_offline,
                units,
                locationSettings,
                Build.MODEL,
                deviceInformation);
        return FEEDBACK_BODY;
    }

    private static String getFeedbackEmail(Context context) {
        return AppSettings.getString(context, "Feedback_URL");
    }

    private static String getFeedbackSubject() {
        // String.format with no arguments returns the text unchanged, apart from the handling of
        // any % signs.
        return String.format(Locale.ENGLISH, "Feedback from the app");
    }

    /**
     * The result is an HTML fragment: two line breaks, then an italic, parenthesised note about
     * the attachment. It is appended to the body only in the export intent.
     */
    private static String getExportDisclaimer() {
        String disclaimer = "";
        disclaimer += "<br>";
        disclaimer += "<br>";
        disclaimer += "<i>";
        disclaimer += "(";
        disclaimer += "This email includes an attachment containing your user data exported from TrailSmart.";
        disclaimer += " It does not contain any personal information.";
        disclaimer += " Delete the attachment if you do not want to include it in this email.";
        disclaimer += ")";
        disclaimer += "</i>";

        return disclaimer;
    }

    // Describes the item as "[<category><id>]<name>"
    private static String describeReferenceItem(ReferenceItem reference) {
        String courseName = "";

        // A null reference gives an empty message line rather than failing.
        if(reference == null) {
            return courseName;
        }

        String category = "";
        // A null category, or a null brief, leaves the category part empty. Id 12 named "Bridge"
        // then gives "[12]Bridge", and with brief "T" it gives "[T12]Bridge". A null name prints
        // as "null".
        if (reference.getCategory() != null) category = reference.getCategory().getBrief();
        if (category == null) category = "";

        String item_cat = String.format(Locale.ENGLISH, "[%s%d]", category, reference.getId());
        String item_name = String.format(Locale.ENGLISH, "%s", reference.getName());
        return String.format(Locale.ENGLISH, "%s%s", item_cat, item_name);
    }
    
    /**
     * The output reads "android : <release>", followed by " : <CONSTANT_NAME> : sdk=<n>" for the
     * VERSION_CODES constant whose value matches the running SDK level.
     */
    private static String getDeviceInfo() {
        StringBuilder retValue = new StringBuilder();

        retValue.append("android : ").append(Build.VERSION.RELEASE);

        // Reflection lists the public fields of VERSION_CODES. getInt on a static field ignores
        // the object passed in. Every constant equal to SDK_INT appends a segment, so several
        // names with the same value would all appear.
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                fieldValue = field.getInt(new Object());
            }
            catch (IllegalArgumentException e) {
                // If reading a field fails, its value stays -1. That can never equal SDK_INT, so
                // the field is skipped after its stack trace is printed.
                e.printStackTrace();
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                retValue.append(" : ").append(fieldName).append(" : ");
                retValue.append("sdk=").append(fieldValue);
            }
        }

        return retValue.toString();
    }

    @NonNull
    private static String getLocationInfo(@NonNull Context context) {
        String changeGps = "None";
        String pref = "Location: <br><strong>None</strong><br>";

        // Any exception inside this block throws away the partly built text. The method then
        // returns the default "Location: None" block, which also ends with "<br>".
        try {
            StringBuilder locationInfo = new StringBuilder();
            Location location = RouteTracker.getCurrentLocation();
            if(location != null) {
                locationInfo.append(String.format(Locale.ENGLISH, "My current coordinates: <br><strong>%f, %f</strong><br>", location.getLatitude(), location.getLongitude()));
            } else {
                locationInfo.append(String.format(Locale.ENGLISH, "My current coordinates: <br><strong>None</strong><br>"));
            }

            String permission = LocationHelper.hasLocationPermission(context) ? "Enabled" : "Disabled";
            locationInfo.append(String.format(Locale.ENGLISH, "Location Permissions: <br><strong>%s</strong><br>", permission));

            boolean isGpsEnabled = LocationHelper.isGpsEnabled(context);
            locationInfo.append(String.format(Locale.ENGLISH, "Location Services (GPS): <br><strong>%s</strong><br>", isGpsEnabled ? "Enabled" : "Disabled"));

            boolean isNetworkEnabled = LocationHelper.isNetworkEnabled(context);
            locationInfo.append(String.format(Locale.ENGLISH, "Location Services (Network): <br><strong>%s</strong><br>", isNetworkEnabled ? "Enabled" : "Disabled"));

            SharedPreferences pref_file = context.getSharedPreferences("com.trekopedia.trailsmart.pref_file", 0);
            // The "GPS_PROMT" flag reports "Done" when true. It reports "None" when false or
            // absent.
            changeGps = pref_file.getBoolean("GPS_PROMT", false) ? "Done" : "None";
            locationInfo.append(String.format(Locale.ENGLISH, "Location Provider Promt: <br><strong>%s</strong><br>", changeGps));
            pref = locationInfo.toString();
        } catch (Exception ex) {
            // Fall back to the default location text
        }

        return pref;
    }
}
