package com.beltevik.trekright.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.beltevik.trekright.activities.MainActivity;
import com.beltevik.trekright.fragments.map.MapTabFragment;
import com.beltevik.trekright.fragments.reference.StackFragment;
import com.beltevik.trekright.tabs.root.RootTabFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/************************************************************************
 * Tab state helper functions.
 *
 * Methods dedicated to the MainActivity tabs to save and restore
 * the fragments shown in each tab.
 ***********************************************************************/
public class TabStateStore {

    /**
     * Describe the current fragment states of the tabs and the active tab index.
     *
     * @param context Calling activity context.
     * @return Text form of the tab states.
     */
    public static String describeTabs(Context context) {
        // Gets the linked activity and fragment manager
        androidx.fragment.app.FragmentActivity activity =
                (androidx.fragment.app.FragmentActivity) context;
        // This map is only used for text output here and is never written to the state file.
        TabMap tabMap = new TabMap();
        FragmentManager fm = activity.getSupportFragmentManager();

        if (fm == null) return "";

        // Add current fragments states to data set
        FragmentStateList fsl;

        fsl = buildTabState(fm, "tab_dashboard");
        tabMap.put("tab_dashboard", fsl);

        fsl = buildTabState(fm, "tab_pedia");
        tabMap.put("tab_pedia", fsl);

        fsl = buildTabState(fm, "tab_trail");
        tabMap.put("tab_trail", fsl);

        // The context must be an Activity. The active tab is read from the same preference key as
        // "MainActivity.tab_index", defaulting to 0.
        SharedPreferences prefs = ((Activity)context).getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            String compositeKey;
            int activeTab;

            compositeKey = MainActivity.class.getSimpleName() + "." + "tab_index";
            activeTab = prefs.getInt(compositeKey, 0);

            // The active tab is stored as a key with a null value so that it shows up in the map's
            // text form.
            tabMap.put(String.format("Active tab number=%d", activeTab), null);
        }

        return tabMap.toString();
    }

    /**
     * Get tab fragment constructors with current arguments.
     *
     * @param fm Fragment manager of the tab.
     * @param tag Tab identifier.
     * @return List of fragment maps containing constructor
     *      name and arguments.
     */
    public static FragmentStateList buildTabState(FragmentManager fm, String tag) {
        // Get the stack fragment that holds the fragments of the tab
        StackFragment tab = (StackFragment) fm.findFragmentByTag(tag);

        // A tab whose stack fragment is not found contributes an empty list, not null.
        if (tab == null) return new FragmentStateList();

        // Generate a record and add to task state list
        FragmentStateList fsl = new FragmentStateList();

        for (Fragment f : tab.getFragmentStack()) {
            TabStateStore.FragmentState fragmentState = new TabStateStore.FragmentState();

            // Get the fragments current state
            if (f == null) continue;

            // Map fragments are not saved
            if (f instanceof MapTabFragment) {
                // Skipped fragments add no entry, so the saved list can be shorter than the stack.
                continue;
            }

            // Do not attempt to restore RootTabFragments
            if (f instanceof RootTabFragment) {
                continue;
            }

            // Get current fragment attributes
            Bundle bundle = f.getArguments();

            if (bundle == null) bundle = new Bundle();

            // Record the fragment class so it can be re-created
            bundle.putString("Class", f.getClass().getName());

            // Keep only Integer, String and Long arguments
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);

                // Only these three types are kept, because instantiateFragments can restore only
                // these and the map must serialize. Other argument types are dropped silently.
                if (value instanceof Integer ||
                        value instanceof String ||
                        value instanceof Long) {

                    fragmentState.put(key, value);
                }
            }

            // Add fragment class and arguments
            fsl.add(fragmentState);
        }

        // A tab with a single saved fragment is stored as empty
        if (fsl.size() == 1) fsl = new FragmentStateList();

        // A single saved fragment gives an empty list. instantiateFragments then returns an empty
        // list, not null.
        return fsl;
    }

    /**
     * Return fragment state from file.
     *
     * @return State from file if exists, default otherwise.
     */
    static TabMap readState() {
        File file = new File(AppStorage.getStateFilePath());
        // A missing file means nothing saved, and an empty map is returned.
        if (!file.exists()) return new TabMap();
        try (FileInputStream fileReader = new FileInputStream(AppStorage.getStateFilePath());
             ObjectInputStream objectReader = new ObjectInputStream(fileReader)) {
            // The file holds a serialized TabMap. Renaming or moving TabMap, FragmentStateList or
            // FragmentState makes old files unreadable, which takes the delete path below.
            TabMap tabMap = (TabMap) objectReader.readObject();

            return tabMap;
        }
        catch (IOException io) {
            // An unreadable file is removed so later reads start from an empty state.
            file.delete();
        }
        catch (ClassNotFoundException cls) {
            file.delete();
        }

        return new TabMap();
    }

    /**
     * Clear saved task state.
     */
    public static void deleteState() {
        File file = new File(AppStorage.getStateFilePath());
        if (file.exists()) file.delete();
    }

    /**
     * Replace the saved state with an empty entry for the given tab.
     * @param tab Tab identifier to reset.
     */
    public static void resetTab(String tab) {
        // The whole file is replaced, so saved entries for every other tab are lost. Loading those
        // tabs then returns null.
        TabMap tabMap = new TabMap();

        tabMap.put(tab, new FragmentStateList());
        writeState(tabMap);
    }

    /**
     * Re-create the saved fragments of a tab.
     *
     * @param context Calling activity context
     * @param tag Tab identifier
     * @return Fragments of the tab, or null if none are saved
     */
    public static List<Fragment> loadFragments(Context context, String tag) {
        // The map tab has no saved state
        if (tag == "tab_map") return null;

        FragmentActivity activity = (FragmentActivity) context;
        TabMap tabMap = readState();

        if (tabMap == null) return null;

        // Result is null when the tab has no entry and an empty list when its entry is empty.
        return instantiateFragments(context, tag, tabMap);
    }

    /**
     * Create the fragments saved for a tab with their saved arguments
     * @param context Context used to instantiate the fragments
     * @param tag Tab identifier
     * @param tabMap Saved tab states
     * @return Fragments of the tab, or null if the tab has no entry
     */
    static List<Fragment> instantiateFragments(Context context, String tag, TabMap tabMap) {
        FragmentStateList saveList;

        saveList = tabMap.get(tag);

        if (saveList == null) return null;

        // Instantiate the fragments and return the list
        List<Fragment> fragments = new ArrayList<Fragment>();

        for (FragmentState fs: saveList) {
            Bundle bundle = new Bundle();

            for (String key : fs.keySet()) {
                // "Class" names the fragment to create and is not passed back as an argument.
                if ("Class".equals(key)) continue;

                Object o = fs.get(key);

                if (o instanceof Integer) {

                    bundle.putInt(key, (Integer) o);
                }

                else if (o instanceof String) {

                    bundle.putString(key, (String) o);
                }

                else if (o instanceof Long) {

                    bundle.putLong(key, (Long) o);
                }
            }

            // Fragments are created by class name through reflection, so each saved class needs a
            // public no-argument constructor.
            Fragment fragment = Fragment.instantiate(context, (String) fs.get("Class"), bundle);

            fragments.add(fragment);
        }

        return fragments;
    }

    /**
     * Save the fragment states of the dashboard, pedia and trail tabs.
     *
     * @param context Calling activity context
     */
    public static void saveTabs(Context context) {
        // Gets the linked activity and fragment manager
        androidx.fragment.app.FragmentActivity activity =
                (androidx.fragment.app.FragmentActivity) context;
        TabMap tabMap = new TabMap();
        FragmentManager fm = activity.getSupportFragmentManager();

        if (fm == null) return;

        // Add current fragments states to data set
        FragmentStateList fsl;

        // Only these three tabs are saved. The map tab is never written.
        fsl = buildTabState(fm, "tab_dashboard");
        tabMap.put("tab_dashboard", fsl);

        fsl = buildTabState(fm, "tab_pedia");
        tabMap.put("tab_pedia", fsl);

        fsl = buildTabState(fm, "tab_trail");
        tabMap.put("tab_trail", fsl);

        // Write state to file store
        writeState(tabMap);
    }

    /**
     * Write task state object.
     * Write fragment task item details to persistent storage.
     * @param tabMap Tab states to write
     */
    static void writeState(TabMap tabMap) {
        // Opening the stream truncates the existing file. A failed write can leave a partial
        // file, which readState then deletes.
        try (FileOutputStream fileWriter = new FileOutputStream(AppStorage.getStateFilePath());
             ObjectOutputStream objectWriter = new ObjectOutputStream(fileWriter)) {

            objectWriter.writeObject(tabMap);
        }
        catch (IOException e) {
            // Write failures are only logged, and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Map of children fragments of the tab at the tab identifier.
     */
    static class TabMap extends HashMap<String, FragmentStateList> {
        /**
         * Keys are tab tags such as "tab_pedia". In describeTabs a key can also be the active-tab
         * text.
         */
        public TabMap() { }
    }

    /**
     * List of saved fragments of a tab.
     */
    public static class FragmentStateList extends ArrayList<FragmentState> { }

    /**
     * Key attributes of a fragment.
     * Value key for "Class" is required.
     */
    static class FragmentState extends HashMap<String, Object> {
        public FragmentState() { }
    }
}
