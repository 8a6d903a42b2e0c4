/*
 * Holds a map's metadata as Gson maps it from JSON, with every field kept as a string and given a
 * default, so keys missing from the JSON still leave usable values. Numeric and list values are
 * derived only on use: isOlderThan parses the version parts, getFormattedDate parses last_updated,
 * and keywordsParsed splits the keyword string.
 */
package com.beltevik.trekright.models.Maps;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.beltevik.trekright.helpers.UnitFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public final class MapMetadata
{
    /**
     * Prefix of map installer package names: getPackageName appends the id, and InstalledProvider
     * strips the prefix to recover installed map ids.
     */
    public static final String PACKAGE_BASE = "map.trailsmart.trekopedia.com";
    /**
     * Metadata parsed from "{}" keeps this default id.
     */
    @SerializedName("reference_id")
    private String reference_id = "dataset";

    @SerializedName("name")
    private String name = "";

    @SerializedName("author")
    private String author = "";

    @SerializedName("type")
    private String type = "";

    @SerializedName("region")
    private String region = "";

    @SerializedName("keywords")
    private String keywords = "";

    @SerializedName("up_sz")
    private String up_sz = "0";

    @SerializedName("description")
    private String description = "";

    @SerializedName("ver_minor")
    private String ver_minor = "0";

    @SerializedName("ver_major")
    private String ver_major = "0";

    @SerializedName("last_updated")
    private String last_updated = "";

    @SerializedName("zoom_min")
    private String zoom_min = "";

    @SerializedName("zoom_max")
    private String zoom_max = "";

    /**
     * Gson returns null for a null or empty input; because the class has a no-argument
     * constructor, fields absent from the JSON keep the defaults above.
     */
    public static MapMetadata load(String metadataJson)
    {
        Gson metadataParser = new Gson();
        return metadataParser.fromJson(metadataJson, MapMetadata.class);
    }
    public String getAuthor()
    {
        return author;
    }

    public String getDescription()
    {
        return description;
    }

    public String getFormattedDate()
    {
        // An empty or non-matching last_updated throws ParseException here, so the method returns
        // an empty string.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
        try {
            return UnitFormatter.formatDate(sdf.parse(last_updated));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getKeywords()
    {
        return keywords;
    }

    public String getLast_updated()
    {
        return last_updated;
    }

    public String getListActionTitle()
    {
        return "DOWNLOAD";
    }

    public String getListContextInfo()
    {
        return description;
    }

    public String getListTitleInfo()
    {
        return name;
    }

    public String getMapVersionFull()
    {
        return ver_major + "." + ver_minor;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns package name for the map-installer for this dataset
     */
    public String getPackageName() {
        // Example: reference_id "alps" gives "map.trailsmart.trekopedia.com.alps".
        return String.format("%s.%s", PACKAGE_BASE, reference_id);
    }

    public String getReference_id()
    {
        return reference_id;
    }


    public String getRegion()
    {
        return region;
    }

    public String getType()
    {
        return type;
    }

    public String getUp_sz()
    {
        return up_sz;
    }

    /**
     * @return Returns numeric major version
     */
    public String getVer_major()
    {
        return ver_major;
    }
    /**
     * @return Returns numeric minor version
     */
    public String getVer_minor()
    {
        return ver_minor;
    }

    public String getZoom_max()
    {
        return zoom_max;
    }

    public String getZoom_min()
    {
        return zoom_min;
    }

    public Boolean isOlderThan(MapMetadata metadata)
    {
        // Versions compare numerically, major part first: 2.3 is older than 2.10 because 3 < 10,
        // and 1.9 is older than 2.0. A non-numeric part, such as an empty string, makes parseInt
        // throw NumberFormatException.
        int f1 = Integer.parseInt(getVer_major());
        int f2 = Integer.parseInt(metadata.getVer_major());

        int s1 = Integer.parseInt(getVer_minor());
        int s2 = Integer.parseInt(metadata.getVer_minor());

        return (f1 < f2) || (f1 == f2 && s1 < s2);
    }

    /**
     * @return returns list of keywords that is parsed from keywords field
     */
    public List<String> keywordsParsed()
    {
        // Splits on commas and drops the whitespace around them: "alps , hiking,lakes" gives alps,
        // hiking and lakes. An empty keywords string yields a one-element list holding "", and the
        // returned list is fixed-size.
        return Arrays.asList(getKeywords().split("\\s*,\\s*"));
    }




}
