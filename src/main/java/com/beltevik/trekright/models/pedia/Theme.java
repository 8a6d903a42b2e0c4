/*
 * Holds one color string for each of a set of screen areas (navigation bar, menus, icons,
 * narrative and listing text, grid, compass, status bar, elevation chart, route rows, trek lines,
 * base layer), along with a static default font name and size. Each color field may be null; its
 * getter then returns a fixed default, so readers always get a color string while the stored value
 * stays null. The class is also a greenDAO active entity: once __setDaoSession attaches a
 * DaoSession, delete, refresh and update pass this object to the session's ThemeDao. Before that,
 * they throw DaoException.
 */
package com.beltevik.trekright.models.pedia;

import org.greenrobot.greendao.DaoException;

/**
 * Callers can read colors without null checks, because every getter substitutes a default. Code
 * that needs to know whether a value was really set must read the field, not the getter.
 */
public class Theme {

    /**
     * All 39 color fields follow the same rule: null means "use the getter's default". Setters and
     * the full constructor store whatever they are given, null included, without checking its
     * format.
     */
    private String colNavBarBackground;

    private String colNavBarText;

    private String colNavBarIcon;

    private String colInteractiveRowBackground;

    private String colInteractiveRowText;

    private String colMainMenuBackground;

    private String colMainMenuText;

    private String colMajorIconBackground;

    private String colMajorIconForeground;

    private String colMajorIconText;

    private String colNarrativeBackground;

    private String colNarrativeText;

    private String colNarrativeTitle;

    private String colListingBackground;

    private String colListingText;

    private String colGridBackground;

    private String colGridText;

    private String colGridIcon;

    private String colCompassBackground;

    private String colCompassForeground;

    private String colCompassBearingText;

    private String colStatusBarBackground;

    private String colStatusBarText;

    private String colStatusBarIcon;

    private String colElevationBackground;

    private String colElevationChart;

    private String colElevationText;

    private String colElevationRangeText;

    private String colElevationRangeBackground;

    private String colRouteRowEvenText;

    private String colRouteRowOddText;

    private String colRouteRowEvenBackground;

    private String colRouteRowOddBackground;

    private String colTrekLineRoute;

    private String colTrekLineSection;

    private String colTrekLineStage;

    private String colBaseLayerBackground;

    private String colBaseLayerText;

    private String colBaseLayerTitle;

    /**
     * Copies each of the 39 arguments into the field of the same name, in declaration order,
     * without validation. The arguments are all Strings, so a caller that swaps two of them gets
     * no compiler error and silently gets the wrong colors. Any null argument leaves that area on
     * its default.
     */
    public Theme(String colNavBarBackground, String colNavBarText,
                 String colNavBarIcon, String colInteractiveRowBackground,
                 String colInteractiveRowText, String colMainMenuBackground,
                 String colMainMenuText, String colMajorIconBackground,
                 String colMajorIconForeground, String colMajorIconText,
                 String colNarrativeBackground, String colNarrativeText,
                 String colNarrativeTitle, String colListingBackground,
                 String colListingText, String colGridBackground,
                 String colGridText, String colGridIcon,
                 String colCompassBackground, String colCompassForeground,
                 String colCompassBearingText, String colStatusBarBackground,
                 String colStatusBarText, String colStatusBarIcon,
                 String colElevationBackground, String colElevationChart,
                 String colElevationText, String colElevationRangeText,
                 String colElevationRangeBackground, String colRouteRowEvenText,
                 String colRouteRowOddText, String colRouteRowEvenBackground,
                 String colRouteRowOddBackground, String colTrekLineRoute,
                 String colTrekLineSection, String colTrekLineStage,
                 String colBaseLayerBackground, String colBaseLayerText,
                 String colBaseLayerTitle) {
        this.colNavBarBackground = colNavBarBackground;
        this.colNavBarText = colNavBarText;
        this.colNavBarIcon = colNavBarIcon;
        this.colInteractiveRowBackground = colInteractiveRowBackground;
        this.colInteractiveRowText = colInteractiveRowText;
        this.colMainMenuBackground = colMainMenuBackground;
        this.colMainMenuText = colMainMenuText;
        this.colMajorIconBackground = colMajorIconBackground;
        this.colMajorIconForeground = colMajorIconForeground;
        this.colMajorIconText = colMajorIconText;
        this.colNarrativeBackground = colNarrativeBackground;
        this.colNarrativeText = colNarrativeText;
        this.colNarrativeTitle = colNarrativeTitle;
        this.colListingBackground = colListingBackground;
        this.colListingText = colListingText;
        this.colGridBackground = colGridBackground;
        this.colGridText = colGridText;
        this.colGridIcon = colGridIcon;
        this.colCompassBackground = colCompassBackground;
        this.colCompassForeground = colCompassForeground;
        this.colCompassBearingText = colCompassBearingText;
        this.colStatusBarBackground = colStatusBarBackground;
        this.colStatusBarText = colStatusBarText;
        this.colStatusBarIcon = colStatusBarIcon;
        this.colElevationBackground = colElevationBackground;
        this.colElevationChart = colElevationChart;
        this.colElevationText = colElevationText;
        this.colElevationRangeText = colElevationRangeText;
        this.colElevationRangeBackground = colElevationRangeBackground;
        this.colRouteRowEvenText = colRouteRowEvenText;
        this.colRouteRowOddText = colRouteRowOddText;
        this.colRouteRowEvenBackground = colRouteRowEvenBackground;
        this.colRouteRowOddBackground = colRouteRowOddBackground;
        this.colTrekLineRoute = colTrekLineRoute;
        this.colTrekLineSection = colTrekLineSection;
        this.colTrekLineStage = colTrekLineStage;
        this.colBaseLayerBackground = colBaseLayerBackground;
        this.colBaseLayerText = colBaseLayerText;
        this.colBaseLayerTitle = colBaseLayerTitle;
    }

    /**
     * Leaves every color field null, so each getter returns its built-in default until a setter or
     * the DAO fills the field in.
     */
    public Theme() {
    }

    /**
     * Each getter uses the same null check and fallback. For example, with colBaseLayerBackground
     * unset this returns "#FF080711", and after setColBaseLayerBackground("#FF123456") it returns
     * "#FF123456". An empty string is not null, so it is returned as is.
     */
    public String getColBaseLayerBackground() {
        return this.colBaseLayerBackground != null ? this.colBaseLayerBackground : "#FF080711";
    }

    public String getColBaseLayerText() {
        return this.colBaseLayerText != null ? this.colBaseLayerText : "#FFFFFFFE";
    }

    public String getColBaseLayerTitle() {
        return this.colBaseLayerTitle != null ? this.colBaseLayerTitle : "#FF66CCFF";
    }

    /**
     * The compass background default is the same string as the base layer and interactive row
     * background defaults. Changing one literal does not change the others.
     */
    public String getColCompassBackground() {
        return this.colCompassBackground != null ? this.colCompassBackground : "#FF080711";
    }

    public String getColCompassBearingText() {
        return this.colCompassBearingText != null ? this.colCompassBearingText : "#FFFFFFFE";
    }

    /**
     * The compass foreground default matches several others (elevation chart, grid icon, main menu
     * and nav bar backgrounds, major icon background, status bar icon, trek line section). Each is
     * a separate literal, so a global change has to edit each getter.
     */
    public String getColCompassForeground() {
        return this.colCompassForeground != null ? this.colCompassForeground : "#FF2A64A5";
    }

    public String getColElevationBackground() {
        return this.colElevationBackground != null ? this.colElevationBackground : "#FF58AD99";
    }

    public String getColElevationChart() {
        return this.colElevationChart != null ? this.colElevationChart : "#FF2A64A5";
    }

    /**
     * The elevation range has its own background and text pair, with defaults separate from the
     * elevation chart's own background and text.
     */
    public String getColElevationRangeBackground() {
        return this.colElevationRangeBackground != null ? this.colElevationRangeBackground : "#FFEDC71D";
    }

    public String getColElevationRangeText() {
        return this.colElevationRangeText != null ? this.colElevationRangeText : "#FF000000";
    }

    public String getColElevationText() {
        return this.colElevationText != null ? this.colElevationText : "#FF000000";
    }

    /**
     * Grid, listing, narrative and status bar backgrounds all default to "#FFDAE6E3". Their text
     * defaults pair with it ("#FF080711" for grid, listing and narrative, "#FF000000" for the
     * status bar).
     */
    public String getColGridBackground() {
        return this.colGridBackground != null ? this.colGridBackground : "#FFDAE6E3";
    }

    public String getColGridIcon() {
        return this.colGridIcon != null ? this.colGridIcon : "#FF2A64A5";
    }

    public String getColGridText() {
        return this.colGridText != null ? this.colGridText : "#FF080711";
    }

    public String getColInteractiveRowBackground() {
        return this.colInteractiveRowBackground != null ? this.colInteractiveRowBackground : "#FF080711";
    }

    /**
     * This default is "#FFFFFFFF", while several other light text defaults in this class are
     * "#FFFFFFFE". The two literals are distinct, and a comparison against one will not match the
     * other.
     */
    public String getColInteractiveRowText() {
        return this.colInteractiveRowText != null ? this.colInteractiveRowText : "#FFFFFFFF";
    }

    public String getColListingBackground() {
        return this.colListingBackground != null ? this.colListingBackground : "#FFDAE6E3";
    }

    public String getColListingText() {
        return this.colListingText != null ? this.colListingText : "#FF080711";
    }

    public String getColMainMenuBackground() {
        return this.colMainMenuBackground != null ? this.colMainMenuBackground : "#FF2A64A5";
    }

    public String getColMainMenuText() {
        return this.colMainMenuText != null ? this.colMainMenuText : "#FFFFFFFE";
    }

    public String getColMajorIconBackground() {
        return this.colMajorIconBackground != null ? this.colMajorIconBackground : "#FF2A64A5";
    }

    public String getColMajorIconForeground() {
        return this.colMajorIconForeground != null ? this.colMajorIconForeground : "#FFFFFFFE";
    }

    public String getColMajorIconText() {
        return this.colMajorIconText != null ? this.colMajorIconText : "#FFFFFFFE";
    }

    public String getColNarrativeBackground() {
        return this.colNarrativeBackground != null ? this.colNarrativeBackground : "#FFDAE6E3";
    }

    public String getColNarrativeText() {
        return this.colNarrativeText != null ? this.colNarrativeText : "#FF080711";
    }

    public String getColNarrativeTitle() {
        return this.colNarrativeTitle != null ? this.colNarrativeTitle : "#FF080711";
    }

    public String getColNavBarBackground() {
        return this.colNavBarBackground != null ? this.colNavBarBackground : "#FF2A64A5";
    }

    public String getColNavBarIcon() {
        return this.colNavBarIcon != null ? this.colNavBarIcon : "#FFFFFFFE";
    }

    /**
     * The nav bar text default is "#FFFFFFFF", unlike the nav bar icon default "#FFFFFFFE" just
     * above. Keep them distinct if code compares against them.
     */
    public String getColNavBarText() {
        return this.colNavBarText != null ? this.colNavBarText : "#FFFFFFFF";
    }

    /**
     * Even and odd route rows each have their own background and text getter. The two background
     * defaults differ ("#FF81B8F7" vs "#FF5CC28B"), and both text defaults are "#FF000000".
     */
    public String getColRouteRowEvenBackground() {
        return this.colRouteRowEvenBackground != null ? this.colRouteRowEvenBackground : "#FF81B8F7";
    }

    public String getColRouteRowEvenText() {
        return this.colRouteRowEvenText != null ? this.colRouteRowEvenText : "#FF000000";
    }

    public String getColRouteRowOddBackground() {
        return this.colRouteRowOddBackground != null ? this.colRouteRowOddBackground : "#FF5CC28B";
    }

    public String getColRouteRowOddText() {
        return this.colRouteRowOddText != null ? this.colRouteRowOddText : "#FF000000";
    }

    public String getColStatusBarBackground() {
        return this.colStatusBarBackground != null ? this.colStatusBarBackground : "#FFDAE6E3";
    }

    public String getColStatusBarIcon() {
        return this.colStatusBarIcon != null ? this.colStatusBarIcon : "#FF2A64A5";
    }

    public String getColStatusBarText() {
        return this.colStatusBarText != null ? this.colStatusBarText : "#FF000000";
    }

    /**
     * Route, section and stage trek lines each default to a different string, so the three stay
     * distinct when none is set.
     */
    public String getColTrekLineRoute() {
        return this.colTrekLineRoute != null ? this.colTrekLineRoute : "#FF91030A";
    }

    public String getColTrekLineSection() {
        return this.colTrekLineSection != null ? this.colTrekLineSection : "#FF2A64A5";
    }

    public String getColTrekLineStage() {
        return this.colTrekLineStage != null ? this.colTrekLineStage : "#FF0ECA16";
    }

    /**
     * Static and independent of any instance or stored field. There is no matching field or
     * setter, so every Theme shares this name.
     */
    public static String getDefaultFontName() {
        return "Roboto-Light";
    }

    /**
     * Returns the fixed value 17. The unit is not stated here and depends on the caller that
     * applies it.
     */
    public static int getDefaultFontSize() {
        return 17;
    }

    /**
     * Like every setter here, this stores the value as given. Passing null does not clear to a
     * blank color; it makes the getter fall back to its default again.
     */
    public void setColBaseLayerBackground(String colBaseLayerBackground) {
        this.colBaseLayerBackground = colBaseLayerBackground;
    }

    public void setColBaseLayerText(String colBaseLayerText) {
        this.colBaseLayerText = colBaseLayerText;
    }

    public void setColBaseLayerTitle(String colBaseLayerTitle) {
        this.colBaseLayerTitle = colBaseLayerTitle;
    }

    public void setColCompassBackground(String colCompassBackground) {
        this.colCompassBackground = colCompassBackground;
    }

    public void setColCompassBearingText(String colCompassBearingText) {
        this.colCompassBearingText = colCompassBearingText;
    }

    public void setColCompassForeground(String colCompassForeground) {
        this.colCompassForeground = colCompassForeground;
    }

    public void setColElevationBackground(String colElevationBackground) {
        this.colElevationBackground = colElevationBackground;
    }

    public void setColElevationChart(String colElevationChart) {
        this.colElevationChart = colElevationChart;
    }

    public void setColElevationRangeBackground(String colElevationRangeBackground) {
        this.colElevationRangeBackground = colElevationRangeBackground;
    }

    public void setColElevationRangeText(String colElevationRangeText) {
        this.colElevationRangeText = colElevationRangeText;
    }

    public void setColElevationText(String colElevationText) {
        this.colElevationText = colElevationText;
    }

    public void setColGridBackground(String colGridBackground) {
        this.colGridBackground = colGridBackground;
    }

    public void setColGridIcon(String colGridIcon) {
        this.colGridIcon = colGridIcon;
    }

    public void setColGridText(String colGridText) {
        this.colGridText = colGridText;
    }

    public void setColInteractiveRowBackground(String colInteractiveRowBackground) {
        this.colInteractiveRowBackground = colInteractiveRowBackground;
    }

    public void setColInteractiveRowText(String colInteractiveRowText) {
        this.colInteractiveRowText = colInteractiveRowText;
    }

    public void setColListingBackground(String colListingBackground) {
        this.colListingBackground = colListingBackground;
    }

    public void setColListingText(String colListingText) {
        this.colListingText = colListingText;
    }

    public void setColMainMenuBackground(String colMainMenuBackground) {
        this.colMainMenuBackground = colMainMenuBackground;
    }

    public void setColMainMenuText(String colMainMenuText) {
        this.colMainMenuText = colMainMenuText;
    }

    public void setColMajorIconBackground(String colMajorIconBackground) {
        this.colMajorIconBackground = colMajorIconBackground;
    }

    public void setColMajorIconForeground(String colMajorIconForeground) {
        this.colMajorIconForeground = colMajorIconForeground;
    }

    public void setColMajorIconText(String colMajorIconText) {
        this.colMajorIconText = colMajorIconText;
    }

    public void setColNarrativeBackground(String colNarrativeBackground) {
        this.colNarrativeBackground = colNarrativeBackground;
    }

    public void setColNarrativeText(String colNarrativeText) {
        this.colNarrativeText = colNarrativeText;
    }

    public void setColNarrativeTitle(String colNarrativeTitle) {
        this.colNarrativeTitle = colNarrativeTitle;
    }

    public void setColNavBarBackground(String colNavBarBackground) {
        this.colNavBarBackground = colNavBarBackground;
    }

    public void setColNavBarIcon(String colNavBarIcon) {
        this.colNavBarIcon = colNavBarIcon;
    }

    public void setColNavBarText(String colNavBarText) {
        this.colNavBarText = colNavBarText;
    }

    public void setColRouteRowEvenBackground(String colRouteRowEvenBackground) {
        this.colRouteRowEvenBackground = colRouteRowEvenBackground;
    }

    public void setColRouteRowEvenText(String colRouteRowEvenText) {
        this.colRouteRowEvenText = colRouteRowEvenText;
    }

    public void setColRouteRowOddBackground(String colRouteRowOddBackground) {
        this.colRouteRowOddBackground = colRouteRowOddBackground;
    }

    public void setColRouteRowOddText(String colRouteRowOddText) {
        this.colRouteRowOddText = colRouteRowOddText;
    }

    public void setColStatusBarBackground(String colStatusBarBackground) {
        this.colStatusBarBackground = colStatusBarBackground;
    }

    public void setColStatusBarIcon(String colStatusBarIcon) {
        this.colStatusBarIcon = colStatusBarIcon;
    }

    public void setColStatusBarText(String colStatusBarText) {
        this.colStatusBarText = colStatusBarText;
    }

    /**
     * As with the other setters, nothing is persisted until update() (or another DAO call) runs on
     * an attached entity.
     */
    public void setColTrekLineRoute(String colTrekLineRoute) {
        this.colTrekLineRoute = colTrekLineRoute;
    }

    public void setColTrekLineSection(String colTrekLineSection) {
        this.colTrekLineSection = colTrekLineSection;
    }

    public void setColTrekLineStage(String colTrekLineStage) {
        this.colTrekLineStage = colTrekLineStage;
    }

    /** Used for active entity operations. */
    private transient ThemeDao myDao;
    /**
     * Set together with myDao by __setDaoSession. Both are transient, so Java serialization of a
     * Theme drops the DAO link, and the copy is detached until a session is set again.
     */
    private transient DaoSession daoSession;

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // The check comes first so that a detached entity fails with a DaoException naming the
        // cause, instead of a NullPointerException on myDao.
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // Reloads this entity's fields through ThemeDao. Any unsaved setter changes are
        // overwritten by the stored values.
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        // Writes the current field values, nulls included, through ThemeDao. Defaults returned by
        // getters are not written unless a setter stored them.
        __throwIfDetached();
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The session is stored before the DAO is derived from it. Passing null clears both, which
        // detaches the entity so that the next delete, refresh or update throws.
        this.daoSession = daoSession;
        // Takes the DAO from the session's getThemeDao, so the entity always works through the DAO
        // of the session it was last attached to.
        myDao = daoSession != null ? daoSession.getThemeDao() : null;
    }

    /**
     * Only myDao is checked: the entity counts as attached exactly when __setDaoSession was last
     * called with a non-null session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
