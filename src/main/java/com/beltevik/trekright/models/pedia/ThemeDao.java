/*
 * Stores the 39 string fields of a Theme in the SQLite table THEME and reads them back, through
 * greenDAO's AbstractDao. createTable and dropTable run the table's DDL. On writes, AbstractDao
 * calls one of the two bindValues overloads to copy each field into a prepared statement. On
 * reads, one of the two readEntity overloads copies the same fields back out of a cursor row. One
 * column order must hold in five places: the Properties ordinals, the CREATE TABLE list, the
 * 1-based bind indices in both bindValues, and the cursor offsets in both readEntity. No column is
 * a key, so every key hook returns null or false, and attachEntity passes the stored DaoSession to
 * each attached entity.
 */
package com.beltevik.trekright.models.pedia;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDao
 */
public class ThemeDao extends AbstractDao<Theme, Void> {
    /**
     * The table name.
     */
    public static final String TABLENAME = "THEME";
    /**
     * Set only by the two-argument constructor and read only in attachEntity, where it is handed
     * to each entity. When the one-argument constructor built this DAO it stays null, so entities
     * then receive a null session.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity Theme.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, a primary-key flag and its
         * column name. The ordinal is the column's position relative to the cursor offset in
         * readEntity, and one less than its bind index. So colNavBarBackground, ordinal 0, is read
         * from offset + 0 and bound to parameter 1. The primary-key flag is false on every
         * property, which matches the Void key type of the DAO.
         */
        public final static Property ColNavBarBackground = new Property(0, String.class, "colNavBarBackground", false, "COL_NAV_BAR_BACKGROUND");
        public final static Property ColNavBarText = new Property(1, String.class, "colNavBarText", false, "COL_NAV_BAR_TEXT");
        public final static Property ColNavBarIcon = new Property(2, String.class, "colNavBarIcon", false, "COL_NAV_BAR_ICON");
        public final static Property ColInteractiveRowBackground = new Property(3, String.class, "colInteractiveRowBackground", false, "COL_INTERACTIVE_ROW_BACKGROUND");
        public final static Property ColInteractiveRowText = new Property(4, String.class, "colInteractiveRowText", false, "COL_INTERACTIVE_ROW_TEXT");
        public final static Property ColMainMenuBackground = new Property(5, String.class, "colMainMenuBackground", false, "COL_MAIN_MENU_BACKGROUND");
        public final static Property ColMainMenuText = new Property(6, String.class, "colMainMenuText", false, "COL_MAIN_MENU_TEXT");
        public final static Property ColMajorIconBackground = new Property(7, String.class, "colMajorIconBackground", false, "COL_MAJOR_ICON_BACKGROUND");
        public final static Property ColMajorIconForeground = new Property(8, String.class, "colMajorIconForeground", false, "COL_MAJOR_ICON_FOREGROUND");
        public final static Property ColMajorIconText = new Property(9, String.class, "colMajorIconText", false, "COL_MAJOR_ICON_TEXT");
        public final static Property ColNarrativeBackground = new Property(10, String.class, "colNarrativeBackground", false, "COL_NARRATIVE_BACKGROUND");
        public final static Property ColNarrativeText = new Property(11, String.class, "colNarrativeText", false, "COL_NARRATIVE_TEXT");
        public final static Property ColNarrativeTitle = new Property(12, String.class, "colNarrativeTitle", false, "COL_NARRATIVE_TITLE");
        public final static Property ColListingBackground = new Property(13, String.class, "colListingBackground", false, "COL_LISTING_BACKGROUND");
        public final static Property ColListingText = new Property(14, String.class, "colListingText", false, "COL_LISTING_TEXT");
        public final static Property ColGridBackground = new Property(15, String.class, "colGridBackground", false, "COL_GRID_BACKGROUND");
        public final static Property ColGridText = new Property(16, String.class, "colGridText", false, "COL_GRID_TEXT");
        public final static Property ColGridIcon = new Property(17, String.class, "colGridIcon", false, "COL_GRID_ICON");
        public final static Property ColCompassBackground = new Property(18, String.class, "colCompassBackground", false, "COL_COMPASS_BACKGROUND");
        public final static Property ColCompassForeground = new Property(19, String.class, "colCompassForeground", false, "COL_COMPASS_FOREGROUND");
        public final static Property ColCompassBearingText = new Property(20, String.class, "colCompassBearingText", false, "COL_COMPASS_BEARING_TEXT");
        /**
         * Each column name is the field name in upper snake case, for example
         * colStatusBarBackground becomes COL_STATUS_BAR_BACKGROUND. QueryBuilder conditions built
         * from these constants use that column name, so it must match the name written in
         * createTable character for character, or queries will name a column the table does not
         * have.
         */
        public final static Property ColStatusBarBackground = new Property(21, String.class, "colStatusBarBackground", false, "COL_STATUS_BAR_BACKGROUND");
        public final static Property ColStatusBarText = new Property(22, String.class, "colStatusBarText", false, "COL_STATUS_BAR_TEXT");
        public final static Property ColStatusBarIcon = new Property(23, String.class, "colStatusBarIcon", false, "COL_STATUS_BAR_ICON");
        public final static Property ColElevationBackground = new Property(24, String.class, "colElevationBackground", false, "COL_ELEVATION_BACKGROUND");
        public final static Property ColElevationChart = new Property(25, String.class, "colElevationChart", false, "COL_ELEVATION_CHART");
        public final static Property ColElevationText = new Property(26, String.class, "colElevationText", false, "COL_ELEVATION_TEXT");
        public final static Property ColElevationRangeText = new Property(27, String.class, "colElevationRangeText", false, "COL_ELEVATION_RANGE_TEXT");
        public final static Property ColElevationRangeBackground = new Property(28, String.class, "colElevationRangeBackground", false, "COL_ELEVATION_RANGE_BACKGROUND");
        /**
         * The four route row fields run even text, odd text, even background, odd background
         * (ordinals 29 to 32). This grouping differs from the background-then-text pairs used
         * elsewhere in the list. The same order is repeated in createTable, in bind indices 30 to
         * 33 and in cursor offsets 29 to 32, so any reordering has to be made in all of them.
         */
        public final static Property ColRouteRowEvenText = new Property(29, String.class, "colRouteRowEvenText", false, "COL_ROUTE_ROW_EVEN_TEXT");
        public final static Property ColRouteRowOddText = new Property(30, String.class, "colRouteRowOddText", false, "COL_ROUTE_ROW_ODD_TEXT");
        public final static Property ColRouteRowEvenBackground = new Property(31, String.class, "colRouteRowEvenBackground", false, "COL_ROUTE_ROW_EVEN_BACKGROUND");
        public final static Property ColRouteRowOddBackground = new Property(32, String.class, "colRouteRowOddBackground", false, "COL_ROUTE_ROW_ODD_BACKGROUND");
        public final static Property ColTrekLineRoute = new Property(33, String.class, "colTrekLineRoute", false, "COL_TREK_LINE_ROUTE");
        public final static Property ColTrekLineSection = new Property(34, String.class, "colTrekLineSection", false, "COL_TREK_LINE_SECTION");
        public final static Property ColTrekLineStage = new Property(35, String.class, "colTrekLineStage", false, "COL_TREK_LINE_STAGE");
        public final static Property ColBaseLayerBackground = new Property(36, String.class, "colBaseLayerBackground", false, "COL_BASE_LAYER_BACKGROUND");
        public final static Property ColBaseLayerText = new Property(37, String.class, "colBaseLayerText", false, "COL_BASE_LAYER_TEXT");
        /**
         * The last ordinal is 38, giving 39 columns. Adding a field means appending ordinal 39, a
         * TEXT column at the end of createTable, a bind at index 40 in both bindValues overloads,
         * a read at offset + 39 in both readEntity overloads, and one more argument in the Theme
         * constructor call.
         */
        public final static Property ColBaseLayerTitle = new Property(38, String.class, "colBaseLayerTitle", false, "COL_BASE_LAYER_TITLE");
    }

    /**
     * Builds the DAO without a session. AbstractDao gets only the config, and daoSession stays
     * null for the life of this object.
     */
    public ThemeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when a DaoSession owns this DAO. The session goes both to AbstractDao and into the
     * daoSession field, so entities attached later can be given it.
     */
    public ThemeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " keeps it apart from the quoted table name. With
        // ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "THEME" ( and does
        // nothing when the table is already there. With false it begins CREATE TABLE "THEME" (,
        // and SQLite raises an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is TEXT with no NOT NULL and no PRIMARY KEY, so any field may be stored as
        // NULL and each row is identified only by SQLite's implicit rowid. The table name is typed
        // here as a literal rather than built from TABLENAME, so a rename has to change both. The
        // trailing comments give the Property ordinal of each column.
        db.execSQL("CREATE TABLE " + constraint + "\"THEME\" (" +
                "\"COL_NAV_BAR_BACKGROUND\" TEXT," + // 0: colNavBarBackground
                "\"COL_NAV_BAR_TEXT\" TEXT," + // 1: colNavBarText
                "\"COL_NAV_BAR_ICON\" TEXT," + // 2: colNavBarIcon
                "\"COL_INTERACTIVE_ROW_BACKGROUND\" TEXT," + // 3: colInteractiveRowBackground
                "\"COL_INTERACTIVE_ROW_TEXT\" TEXT," + // 4: colInteractiveRowText
                "\"COL_MAIN_MENU_BACKGROUND\" TEXT," + // 5: colMainMenuBackground
                "\"COL_MAIN_MENU_TEXT\" TEXT," + // 6: colMainMenuText
                "\"COL_MAJOR_ICON_BACKGROUND\" TEXT," + // 7: colMajorIconBackground
                "\"COL_MAJOR_ICON_FOREGROUND\" TEXT," + // 8: colMajorIconForeground
                "\"COL_MAJOR_ICON_TEXT\" TEXT," + // 9: colMajorIconText
                "\"COL_NARRATIVE_BACKGROUND\" TEXT," + // 10: colNarrativeBackground
                "\"COL_NARRATIVE_TEXT\" TEXT," + // 11: colNarrativeText
                "\"COL_NARRATIVE_TITLE\" TEXT," + // 12: colNarrativeTitle
                "\"COL_LISTING_BACKGROUND\" TEXT," + // 13: colListingBackground
                "\"COL_LISTING_TEXT\" TEXT," + // 14: colListingText
                "\"COL_GRID_BACKGROUND\" TEXT," + // 15: colGridBackground
                "\"COL_GRID_TEXT\" TEXT," + // 16: colGridText
                "\"COL_GRID_ICON\" TEXT," + // 17: colGridIcon
                "\"COL_COMPASS_BACKGROUND\" TEXT," + // 18: colCompassBackground
                "\"COL_COMPASS_FOREGROUND\" TEXT," + // 19: colCompassForeground
                "\"COL_COMPASS_BEARING_TEXT\" TEXT," + // 20: colCompassBearingText
                "\"COL_STATUS_BAR_BACKGROUND\" TEXT," + // 21: colStatusBarBackground
                "\"COL_STATUS_BAR_TEXT\" TEXT," + // 22: colStatusBarText
                "\"COL_STATUS_BAR_ICON\" TEXT," + // 23: colStatusBarIcon
                "\"COL_ELEVATION_BACKGROUND\" TEXT," + // 24: colElevationBackground
                "\"COL_ELEVATION_CHART\" TEXT," + // 25: colElevationChart
                "\"COL_ELEVATION_TEXT\" TEXT," + // 26: colElevationText
                "\"COL_ELEVATION_RANGE_TEXT\" TEXT," + // 27: colElevationRangeText
                "\"COL_ELEVATION_RANGE_BACKGROUND\" TEXT," + // 28: colElevationRangeBackground
                "\"COL_ROUTE_ROW_EVEN_TEXT\" TEXT," + // 29: colRouteRowEvenText
                "\"COL_ROUTE_ROW_ODD_TEXT\" TEXT," + // 30: colRouteRowOddText
                "\"COL_ROUTE_ROW_EVEN_BACKGROUND\" TEXT," + // 31: colRouteRowEvenBackground
                "\"COL_ROUTE_ROW_ODD_BACKGROUND\" TEXT," + // 32: colRouteRowOddBackground
                "\"COL_TREK_LINE_ROUTE\" TEXT," + // 33: colTrekLineRoute
                "\"COL_TREK_LINE_SECTION\" TEXT," + // 34: colTrekLineSection
                "\"COL_TREK_LINE_STAGE\" TEXT," + // 35: colTrekLineStage
                "\"COL_BASE_LAYER_BACKGROUND\" TEXT," + // 36: colBaseLayerBackground
                "\"COL_BASE_LAYER_TEXT\" TEXT," + // 37: colBaseLayerText
                "\"COL_BASE_LAYER_TITLE\" TEXT);"); // 38: colBaseLayerTitle
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement is DROP TABLE IF EXISTS "THEME", which does nothing
        // when the table is absent. With false it is DROP TABLE "THEME", and SQLite raises an
        // error if there is no such table. As in createTable, the quoted name is a literal
        // separate from TABLENAME.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THEME\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared write statement from a Theme through greenDAO's DatabaseStatement wrapper.
     * The SQLiteStatement overload below does the same work on the raw Android statement, and the
     * two must stay identical. Statement parameters are 1-based, so the field with ordinal n goes
     * to index n + 1: index 1 for colNavBarBackground up to 39 for colBaseLayerTitle.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Theme entity) {
        // A statement may be reused for many entities, and a null field is skipped rather than
        // bound. Clearing first resets every parameter to NULL, so a skipped field is written as
        // NULL. For example, binding a Theme whose colNavBarText is "x" and then one whose
        // colNavBarText is null leaves index 2 at NULL. Without the clear, the second row would
        // get "x".
        stmt.clearBindings();
 
        // Each block reads the getter once into a local, tests it for null and binds it at its
        // ordinal plus one. Here that is ordinal 0 at index 1, and every later block follows the
        // same pattern.
        String colNavBarBackground = entity.getColNavBarBackground();
        if (colNavBarBackground != null) {
            stmt.bindString(1, colNavBarBackground);
        }
 
        String colNavBarText = entity.getColNavBarText();
        if (colNavBarText != null) {
            stmt.bindString(2, colNavBarText);
        }
 
        String colNavBarIcon = entity.getColNavBarIcon();
        if (colNavBarIcon != null) {
            stmt.bindString(3, colNavBarIcon);
        }
 
        String colInteractiveRowBackground = entity.getColInteractiveRowBackground();
        if (colInteractiveRowBackground != null) {
            stmt.bindString(4, colInteractiveRowBackground);
        }
 
        String colInteractiveRowText = entity.getColInteractiveRowText();
        if (colInteractiveRowText != null) {
            stmt.bindString(5, colInteractiveRowText);
        }
 
        String colMainMenuBackground = entity.getColMainMenuBackground();
        if (colMainMenuBackground != null) {
            stmt.bindString(6, colMainMenuBackground);
        }
 
        String colMainMenuText = entity.getColMainMenuText();
        if (colMainMenuText != null) {
            stmt.bindString(7, colMainMenuText);
        }
 
        String colMajorIconBackground = entity.getColMajorIconBackground();
        if (colMajorIconBackground != null) {
            stmt.bindString(8, colMajorIconBackground);
        }
 
        String colMajorIconForeground = entity.getColMajorIconForeground();
        if (colMajorIconForeground != null) {
            stmt.bindString(9, colMajorIconForeground);
        }
 
        String colMajorIconText = entity.getColMajorIconText();
        if (colMajorIconText != null) {
            stmt.bindString(10, colMajorIconText);
        }
 
        String colNarrativeBackground = entity.getColNarrativeBackground();
        if (colNarrativeBackground != null) {
            stmt.bindString(11, colNarrativeBackground);
        }
 
        String colNarrativeText = entity.getColNarrativeText();
        if (colNarrativeText != null) {
            stmt.bindString(12, colNarrativeText);
        }
 
        String colNarrativeTitle = entity.getColNarrativeTitle();
        if (colNarrativeTitle != null) {
            stmt.bindString(13, colNarrativeTitle);
        }
 
        String colListingBackground = entity.getColListingBackground();
        if (colListingBackground != null) {
            stmt.bindString(14, colListingBackground);
        }
 
        String colListingText = entity.getColListingText();
        if (colListingText != null) {
            stmt.bindString(15, colListingText);
        }
 
        String colGridBackground = entity.getColGridBackground();
        if (colGridBackground != null) {
            stmt.bindString(16, colGridBackground);
        }
 
        String colGridText = entity.getColGridText();
        if (colGridText != null) {
            stmt.bindString(17, colGridText);
        }
 
        String colGridIcon = entity.getColGridIcon();
        if (colGridIcon != null) {
            stmt.bindString(18, colGridIcon);
        }
 
        String colCompassBackground = entity.getColCompassBackground();
        if (colCompassBackground != null) {
            stmt.bindString(19, colCompassBackground);
        }
 
        String colCompassForeground = entity.getColCompassForeground();
        if (colCompassForeground != null) {
            stmt.bindString(20, colCompassForeground);
        }
 
        String colCompassBearingText = entity.getColCompassBearingText();
        if (colCompassBearingText != null) {
            stmt.bindString(21, colCompassBearingText);
        }
 
        String colStatusBarBackground = entity.getColStatusBarBackground();
        if (colStatusBarBackground != null) {
            stmt.bindString(22, colStatusBarBackground);
        }
 
        String colStatusBarText = entity.getColStatusBarText();
        if (colStatusBarText != null) {
            stmt.bindString(23, colStatusBarText);
        }
 
        String colStatusBarIcon = entity.getColStatusBarIcon();
        if (colStatusBarIcon != null) {
            stmt.bindString(24, colStatusBarIcon);
        }
 
        String colElevationBackground = entity.getColElevationBackground();
        if (colElevationBackground != null) {
            stmt.bindString(25, colElevationBackground);
        }
 
        String colElevationChart = entity.getColElevationChart();
        if (colElevationChart != null) {
            stmt.bindString(26, colElevationChart);
        }
 
        String colElevationText = entity.getColElevationText();
        if (colElevationText != null) {
            stmt.bindString(27, colElevationText);
        }
 
        String colElevationRangeText = entity.getColElevationRangeText();
        if (colElevationRangeText != null) {
            stmt.bindString(28, colElevationRangeText);
        }
 
        String colElevationRangeBackground = entity.getColElevationRangeBackground();
        if (colElevationRangeBackground != null) {
            stmt.bindString(29, colElevationRangeBackground);
        }
 
        // The route row fields bind at indices 30 to 33 in the order even text, odd text, even
        // background, odd background. This follows ordinals 29 to 32 in Properties and the column
        // order of createTable.
        String colRouteRowEvenText = entity.getColRouteRowEvenText();
        if (colRouteRowEvenText != null) {
            stmt.bindString(30, colRouteRowEvenText);
        }
 
        String colRouteRowOddText = entity.getColRouteRowOddText();
        if (colRouteRowOddText != null) {
            stmt.bindString(31, colRouteRowOddText);
        }
 
        String colRouteRowEvenBackground = entity.getColRouteRowEvenBackground();
        if (colRouteRowEvenBackground != null) {
            stmt.bindString(32, colRouteRowEvenBackground);
        }
 
        String colRouteRowOddBackground = entity.getColRouteRowOddBackground();
        if (colRouteRowOddBackground != null) {
            stmt.bindString(33, colRouteRowOddBackground);
        }
 
        String colTrekLineRoute = entity.getColTrekLineRoute();
        if (colTrekLineRoute != null) {
            stmt.bindString(34, colTrekLineRoute);
        }
 
        String colTrekLineSection = entity.getColTrekLineSection();
        if (colTrekLineSection != null) {
            stmt.bindString(35, colTrekLineSection);
        }
 
        String colTrekLineStage = entity.getColTrekLineStage();
        if (colTrekLineStage != null) {
            stmt.bindString(36, colTrekLineStage);
        }
 
        String colBaseLayerBackground = entity.getColBaseLayerBackground();
        if (colBaseLayerBackground != null) {
            stmt.bindString(37, colBaseLayerBackground);
        }
 
        String colBaseLayerText = entity.getColBaseLayerText();
        if (colBaseLayerText != null) {
            stmt.bindString(38, colBaseLayerText);
        }
 
        // The final bind, index 39, equals the column count and matches ordinal 38 in Properties
        // and the last column in createTable.
        String colBaseLayerTitle = entity.getColBaseLayerTitle();
        if (colBaseLayerTitle != null) {
            stmt.bindString(39, colBaseLayerTitle);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but on
     * android.database.sqlite.SQLiteStatement. Any change to field order, bind index or null
     * handling above must be repeated here, or rows written through the two paths will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Theme entity) {
        // Cleared for the same reason as in the other overload: a null field leaves its parameter
        // unbound. Only a reset keeps the previous entity's string from being written again.
        stmt.clearBindings();
 
        String colNavBarBackground = entity.getColNavBarBackground();
        if (colNavBarBackground != null) {
            stmt.bindString(1, colNavBarBackground);
        }
 
        String colNavBarText = entity.getColNavBarText();
        if (colNavBarText != null) {
            stmt.bindString(2, colNavBarText);
        }
 
        String colNavBarIcon = entity.getColNavBarIcon();
        if (colNavBarIcon != null) {
            stmt.bindString(3, colNavBarIcon);
        }
 
        String colInteractiveRowBackground = entity.getColInteractiveRowBackground();
        if (colInteractiveRowBackground != null) {
            stmt.bindString(4, colInteractiveRowBackground);
        }
 
        String colInteractiveRowText = entity.getColInteractiveRowText();
        if (colInteractiveRowText != null) {
            stmt.bindString(5, colInteractiveRowText);
        }
 
        String colMainMenuBackground = entity.getColMainMenuBackground();
        if (colMainMenuBackground != null) {
            stmt.bindString(6, colMainMenuBackground);
        }
 
        String colMainMenuText = entity.getColMainMenuText();
        if (colMainMenuText != null) {
            stmt.bindString(7, colMainMenuText);
        }
 
        String colMajorIconBackground = entity.getColMajorIconBackground();
        if (colMajorIconBackground != null) {
            stmt.bindString(8, colMajorIconBackground);
        }
 
        String colMajorIconForeground = entity.getColMajorIconForeground();
        if (colMajorIconForeground != null) {
            stmt.bindString(9, colMajorIconForeground);
        }
 
        String colMajorIconText = entity.getColMajorIconText();
        if (colMajorIconText != null) {
            stmt.bindString(10, colMajorIconText);
        }
 
        String colNarrativeBackground = entity.getColNarrativeBackground();
        if (colNarrativeBackground != null) {
            stmt.bindString(11, colNarrativeBackground);
        }
 
        String colNarrativeText = entity.getColNarrativeText();
        if (colNarrativeText != null) {
            stmt.bindString(12, colNarrativeText);
        }
 
        String colNarrativeTitle = entity.getColNarrativeTitle();
        if (colNarrativeTitle != null) {
            stmt.bindString(13, colNarrativeTitle);
        }
 
        String colListingBackground = entity.getColListingBackground();
        if (colListingBackground != null) {
            stmt.bindString(14, colListingBackground);
        }
 
        String colListingText = entity.getColListingText();
        if (colListingText != null) {
            stmt.bindString(15, colListingText);
        }
 
        String colGridBackground = entity.getColGridBackground();
        if (colGridBackground != null) {
            stmt.bindString(16, colGridBackground);
        }
 
        String colGridText = entity.getColGridText();
        if (colGridText != null) {
            stmt.bindString(17, colGridText);
        }
 
        String colGridIcon = entity.getColGridIcon();
        if (colGridIcon != null) {
            stmt.bindString(18, colGridIcon);
        }
 
        String colCompassBackground = entity.getColCompassBackground();
        if (colCompassBackground != null) {
            stmt.bindString(19, colCompassBackground);
        }
 
        String colCompassForeground = entity.getColCompassForeground();
        if (colCompassForeground != null) {
            stmt.bindString(20, colCompassForeground);
        }
 
        String colCompassBearingText = entity.getColCompassBearingText();
        if (colCompassBearingText != null) {
            stmt.bindString(21, colCompassBearingText);
        }
 
        String colStatusBarBackground = entity.getColStatusBarBackground();
        if (colStatusBarBackground != null) {
            stmt.bindString(22, colStatusBarBackground);
        }
 
        String colStatusBarText = entity.getColStatusBarText();
        if (colStatusBarText != null) {
            stmt.bindString(23, colStatusBarText);
        }
 
        String colStatusBarIcon = entity.getColStatusBarIcon();
        if (colStatusBarIcon != null) {
            stmt.bindString(24, colStatusBarIcon);
        }
 
        String colElevationBackground = entity.getColElevationBackground();
        if (colElevationBackground != null) {
            stmt.bindString(25, colElevationBackground);
        }
 
        String colElevationChart = entity.getColElevationChart();
        if (colElevationChart != null) {
            stmt.bindString(26, colElevationChart);
        }
 
        String colElevationText = entity.getColElevationText();
        if (colElevationText != null) {
            stmt.bindString(27, colElevationText);
        }
 
        String colElevationRangeText = entity.getColElevationRangeText();
        if (colElevationRangeText != null) {
            stmt.bindString(28, colElevationRangeText);
        }
 
        String colElevationRangeBackground = entity.getColElevationRangeBackground();
        if (colElevationRangeBackground != null) {
            stmt.bindString(29, colElevationRangeBackground);
        }
 
        String colRouteRowEvenText = entity.getColRouteRowEvenText();
        if (colRouteRowEvenText != null) {
            stmt.bindString(30, colRouteRowEvenText);
        }
 
        String colRouteRowOddText = entity.getColRouteRowOddText();
        if (colRouteRowOddText != null) {
            stmt.bindString(31, colRouteRowOddText);
        }
 
        String colRouteRowEvenBackground = entity.getColRouteRowEvenBackground();
        if (colRouteRowEvenBackground != null) {
            stmt.bindString(32, colRouteRowEvenBackground);
        }
 
        String colRouteRowOddBackground = entity.getColRouteRowOddBackground();
        if (colRouteRowOddBackground != null) {
            stmt.bindString(33, colRouteRowOddBackground);
        }
 
        String colTrekLineRoute = entity.getColTrekLineRoute();
        if (colTrekLineRoute != null) {
            stmt.bindString(34, colTrekLineRoute);
        }
 
        String colTrekLineSection = entity.getColTrekLineSection();
        if (colTrekLineSection != null) {
            stmt.bindString(35, colTrekLineSection);
        }
 
        String colTrekLineStage = entity.getColTrekLineStage();
        if (colTrekLineStage != null) {
            stmt.bindString(36, colTrekLineStage);
        }
 
        String colBaseLayerBackground = entity.getColBaseLayerBackground();
        if (colBaseLayerBackground != null) {
            stmt.bindString(37, colBaseLayerBackground);
        }
 
        String colBaseLayerText = entity.getColBaseLayerText();
        if (colBaseLayerText != null) {
            stmt.bindString(38, colBaseLayerText);
        }
 
        // The last field again binds at index 39, the same index the DatabaseStatement overload
        // uses.
        String colBaseLayerTitle = entity.getColBaseLayerTitle();
        if (colBaseLayerTitle != null) {
            stmt.bindString(39, colBaseLayerTitle);
        }
    }

    /**
     * Runs when AbstractDao attaches a Theme to this DAO. super.attachEntity runs first, and then
     * the entity receives the session held in daoSession. That session is null if the one-argument
     * constructor built this DAO.
     */
    @Override
    protected final void attachEntity(Theme entity) {
        super.attachEntity(entity);
        // The session is set only after super.attachEntity has returned. It is the same object
        // passed to the two-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    /**
     * The key type is Void and no column is a key, so there is nothing to read. This returns null
     * for every cursor and offset.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Creates a new Theme from one cursor row. offset is the cursor column where this entity's 39
     * columns begin. With offset 0, colNavBarBackground comes from column 0 and colBaseLayerTitle
     * from column 38. With offset 5 they come from columns 5 and 43.
     */
    @Override
    public Theme readEntity(Cursor cursor, int offset) {
        // The arguments are passed by position in ordinal order. The isNull test turns each SQL
        // NULL into a Java null before getString is reached, so the constructor receives nulls
        // where the row has them. Since every argument is a String, swapping two lines would
        // compile and silently swap those fields.
        Theme entity = new Theme(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // colNavBarBackground
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // colNavBarText
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // colNavBarIcon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // colInteractiveRowBackground
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // colInteractiveRowText
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // colMainMenuBackground
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // colMainMenuText
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // colMajorIconBackground
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // colMajorIconForeground
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // colMajorIconText
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // colNarrativeBackground
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // colNarrativeText
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // colNarrativeTitle
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // colListingBackground
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // colListingText
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // colGridBackground
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // colGridText
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // colGridIcon
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // colCompassBackground
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // colCompassForeground
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // colCompassBearingText
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // colStatusBarBackground
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // colStatusBarText
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // colStatusBarIcon
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // colElevationBackground
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // colElevationChart
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // colElevationText
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // colElevationRangeText
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // colElevationRangeBackground
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // colRouteRowEvenText
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // colRouteRowOddText
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // colRouteRowEvenBackground
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // colRouteRowOddBackground
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // colTrekLineRoute
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // colTrekLineSection
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // colTrekLineStage
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // colBaseLayerBackground
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // colBaseLayerText
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38) // colBaseLayerTitle
        );
        return entity;
    }
     
    /**
     * Refills an existing Theme in place from the row at offset, using the same column positions
     * as the constructing overload. All 39 fields are overwritten, and a NULL column sets its
     * field to null. This overload must stay in step with readEntity(Cursor, int).
     */
    @Override
    public void readEntity(Cursor cursor, Theme entity, int offset) {
        // Column offset + 0 goes to colNavBarBackground, as in the constructor call. Each
        // following setter takes the next column in ordinal order.
        entity.setColNavBarBackground(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setColNavBarText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColNavBarIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setColInteractiveRowBackground(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColInteractiveRowText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setColMainMenuBackground(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setColMainMenuText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setColMajorIconBackground(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setColMajorIconForeground(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setColMajorIconText(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setColNarrativeBackground(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setColNarrativeText(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setColNarrativeTitle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setColListingBackground(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setColListingText(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setColGridBackground(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setColGridText(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setColGridIcon(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setColCompassBackground(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setColCompassForeground(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setColCompassBearingText(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setColStatusBarBackground(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setColStatusBarText(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setColStatusBarIcon(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setColElevationBackground(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setColElevationChart(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setColElevationText(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setColElevationRangeText(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setColElevationRangeBackground(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // The route row setters read offsets 29 to 32 in the order even text, odd text, even
        // background, odd background. This matches bind indices 30 to 33.
        entity.setColRouteRowEvenText(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setColRouteRowOddText(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setColRouteRowEvenBackground(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setColRouteRowOddBackground(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setColTrekLineRoute(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setColTrekLineSection(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setColTrekLineStage(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setColBaseLayerBackground(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setColBaseLayerText(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        // The last read is at offset + 38, so the cursor must supply at least offset + 39 columns
        // for this entity.
        entity.setColBaseLayerTitle(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
     }
    
    /**
     * The rowId handed over after an insert has no key property to go into. It is not kept
     * anywhere, and null is returned.
     */
    @Override
    protected final Void updateKeyAfterInsert(Theme entity, long rowId) {
        return null;
    }
    
    /**
     * Returns null for every Theme, because no field acts as its key.
     */
    @Override
    public Void getKey(Theme entity) {
        return null;
    }

    /**
     * Returns false for every Theme, so no entity ever reports that it holds a key.
     */
    @Override
    public boolean hasKey(Theme entity) {
        return false;
    }

    /**
     * A fixed answer, not a check on any one entity. It returns true for the DAO as a whole,
     * declaring Theme entities updateable to AbstractDao.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
