/*
 * Holds the settings record of the data set: version fields, an update URL and a JSON text of
 * named parameters. The static data methods load the first row of the META table and parse its
 * params text into a JSONObject. They return an empty Meta when there is no row, no application
 * instance or no session. The paramByName overloads read typed values from that parsed object and
 * fall back to the caller's default on any failure, including when nothing was parsed. delete,
 * refresh and update work only after the DAO has set a session through __setDaoSession.
 */
package com.beltevik.trekright.models.pedia;

import androidx.annotation.NonNull;

import com.beltevik.trekright.StoreApplication;

import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.DaoException;
import org.json.JSONObject;

/**
 * Entity mapped to table "META".
 */
public class Meta {

    public static final int kProjectVersionContent = 1;
    public static final int kProjectVersionUrban = 2;

    /**
     * These string values are the keys looked up in the params JSON; several constant names differ
     * from their key text, and only the text is matched.
     */
    public static final String kParam_Caminopedia_Title = "Caminopedia_Title";
    public static final String kParam_Project_Title = "Project_Title";
    public static final String kParam_Routes_Title = "Route_Title";
    public static final String kParam_Project_Bundle_Name = "Project_Bundle_Name";
    public static final String kParam_Project_Bundle_URL = "Project_Bundle_URL";
    public static final String kParam_Feedback_URL = "Feedback_URL";
    public static final String kParam_Project_URL = "Project_URL";
    public static final String kParam_Project_Type = "Project_Type";
    public static final String kParam_Project_About_Title = "Project_About_Name";
    public static final String kParam_Copyright = "Copyright";
    public static final String kParam_GooglePlay_Id = "GooglePlay_Id";
    public static final String kParam_App_Store_Id = "App Store Id";
    public static final String kParam_Databases_Url = "Update Databases URL";
    public static final String kParam_Offline_Maps_Url = "Offline Maps URL";
    public static final String kParam_Dashboard_Category_Order_Greater = "Dashboard_Category_Order_GreaterThan";
    public static final String kParam_DisableRouteReversable = "Disable Route Section Toggling";
    public static final String kParam_DisableOfflineMapsMenu = "Disable Offline Maps Menu";
    public static final String kParam_MapCamera_Latitude = "Map Camera Initial Latitude";
    public static final String kParam_MapCamera_Longitude = "Map Camera Initial Longitude";
    public static final String kParam_Filter_Distance_2km = "Near Me Distance 1";
    public static final String kParam_Filter_Distance_5km = "Near Me Distance 2";

    /**
     * Mapped columns, in the order MetaDao binds and reads them.
     */
    private Integer dataModel;
    private String updateUrl;
    private java.util.Date versionDate;
    private Integer versionMajor;
    private Integer versionMinor;
    private String params;

    private Map<String, String> paramsMap;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MetaDao myDao;


    public Meta() {
    }

    public Meta(Integer dataModel, String updateUrl, java.util.Date versionDate, Integer versionMajor, Integer versionMinor, String params) {
        this.dataModel = dataModel;
        this.updateUrl = updateUrl;
        this.versionDate = versionDate;
        this.versionMajor = versionMajor;
        this.versionMinor = versionMinor;
        this.params = params;
    }

    

    /**
     * Returns kProjectVersionContent without looking at any stored field.
     */
    public int datasetContentType() {
        return kProjectVersionContent;
    }


    /** Parsed form of {@link #params}, filled in by {@link #data(DaoSession)}. */
    private JSONObject paramsJSON;

    public JSONObject getJsonParams() {
        return paramsJSON;
    }

    
    // Basic data operations

    @NonNull
    public static Meta data(DaoSession session) {
        // Loads every row without ordering and uses only the first one the query returns.
        List<Meta> list = session.getMetaDao().queryBuilder().list();
        // An empty table gives a fresh Meta whose fields and paramsJSON are all null.
        if (list.size() > 0) {
            Meta data = list.get(0);
            try {
                // If params is missing or not valid JSON, the stack trace is printed and
                // paramsJSON stays null, so every paramByName call then returns its default.
                data.paramsJSON = new JSONObject(data.getParams());
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            return data;
        } else
            return new Meta();
    }
    
    @NonNull
    public static Meta data() {
        // A missing application instance or pedia session yields an empty Meta rather than null,
        // keeping the NonNull promise.
        if (StoreApplication.getInstance() != null) {
            DaoSession session = StoreApplication.getInstance().getPediaDaoSession();
            if (session != null)
                return data(session);
            else
                return new Meta();
        } else
            return new Meta();
    }


    public String paramByName(String name, String dflt) {
        try {
            // getString also converts non-string JSON values to text; a missing key or a null
            // paramsJSON throws, and the default is returned.
            return paramsJSON.getString(name);
        } catch (Exception e) {
            return dflt;
        }
    }

    public Integer paramByName(String name, Integer dflt) {
        try {
            // A numeric string such as "12" is also converted; a missing key or a non-numeric
            // value returns dflt.
            return paramsJSON.getInt(name);
        } catch (Exception e) {
            return dflt;
        }
    }

    public Boolean paramByName(String name, Boolean dflt) {
        try {
            // Matching ignores case after lower-casing: "Yes" and "TRUE" give true, and "no" and
            // "False" give false.
            String param = paramsJSON.getString(name).toLowerCase();

            if (param.equals("yes") || param.equals("true"))
                return true;
            else if (param.equals("no") || param.equals("false"))
                return false;

            // Reached only for other text; getBoolean then fails for values such as "1", and the
            // default is returned.
            return paramsJSON.getBoolean(name);
        } catch (Exception e) {
            return dflt;
        }
    }

    /** Lower-cased update URL with a scheme and without a trailing slash, or a default server. */
    public String getWebserverUrl() {
        // An empty or null update URL gives a fixed default server address.
        if (updateUrl == null || updateUrl.length() == 0)
            return "http://trails.example";

        String result = updateUrl.toLowerCase();
        if (result.indexOf("http://") == -1 && result.indexOf("https://") == -1)
            result = "http://" + result;

        if (result.endsWith("/"))
            result = result.substring(0, result.length()-1);

        return result;
    }




    

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, after which delete, refresh and update throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getMetaDao() : null;
    }

    public Integer getDataModel() {
        return dataModel;
    }

    public void setDataModel(Integer dataModel) {
        this.dataModel = dataModel;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public java.util.Date getVersionDate() {
        return versionDate;
    }

    public void setVersionDate(java.util.Date versionDate) {
        this.versionDate = versionDate;
    }

    public Integer getVersionMajor() {
        return versionMajor;
    }

    public void setVersionMajor(Integer versionMajor) {
        this.versionMajor = versionMajor;
    }

    public Integer getVersionMinor() {
        return versionMinor;
    }

    public void setVersionMinor(Integer versionMinor) {
        this.versionMinor = versionMinor;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /** Deletes this object from the database. A {@link DaoException} is thrown when DAO is not available. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Refreshes this object with the values from the database. A {@link DaoException} is thrown when DAO is not available. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. A {@link DaoException} is thrown when DAO is not available. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    private void __throwIfDetached() {
        // Guards the three active-entity methods; a Meta built with a constructor and never
        // attached by MetaDao has no myDao.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
