/*
 * Holds one dataset's descriptive fields as parsed from JSON by Gson, and derives display and
 * download values from them. Every field is a string whose initializer stays in place when its key
 * is missing from the JSON, so the version parts default to "0" and most text defaults to empty.
 * Download and picture URLs are built from a remote folder. That folder is read from the app
 * settings on first use and then cached in a static field shared by all instances.
 */
package com.beltevik.trekright.models.Datasets;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.beltevik.trekright.helpers.AppSettings;
import com.beltevik.trekright.helpers.UnitFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class DatasetMetadata {

	@SerializedName("reference_id") private String reference_id="dataset";
	@SerializedName("parent_id") private String parent_id="";
	@SerializedName("name") private String name="";
	@SerializedName("author") private String author="";
	@SerializedName("items") private String items="";
	@SerializedName("trails") private String trails="";
	@SerializedName("ver_minor") private String ver_minor="0";
	@SerializedName("ver_major") private String ver_major="0";
	@SerializedName("region") private String region="";
	@SerializedName("keywords") private String keywords="";
	@SerializedName("type") private String type="";
	@SerializedName("app_version") private String app_version="";
	@SerializedName("coverage") private String coverage="";
	@SerializedName("data_model") private String data_model="";
	@SerializedName("last_updated") private String last_updated="";
	@SerializedName("description") private String description="";
	@SerializedName("url") private String url="";
	@SerializedName("pic") private String pic="";
	@SerializedName("pic_svg") private String pic_svg="";
	@SerializedName("up_sz") private String up_sz = "0";

	/**
	 * Shared by every instance and filled once by urlOfRemoteDatasetsFolder. After that the
	 * Context passed in is ignored, so a later change to the setting is not picked up.
	 */
	private static String datasetsEndPointLink;

	private String getPic(){
		return pic;
	}
	private String getPic_svg(){
		return pic_svg;
	}


	public static DatasetMetadata load(String json){
		return new Gson().fromJson(json, DatasetMetadata.class);
	}

//getters

	public String getApp_version(){
		return app_version;
	}
	public String getAuthor(){
		return author;
	}
	public String getCoverage(){
		return coverage;
	}
	public String getData_model(){
		return data_model;
	}
	/**
	 * Joins the two string parts as stored, e.g. major "2" and minor "5" give "2.5".
	 */
	public String getDatasetVersionFull(){
		return ver_major + "." + ver_minor;
	}
	public String getDescription(){
		return description;
	}
	public String getFormattedDate(){
		// Expects last_updated as year-month-day. A value that does not parse prints a stack trace
		// and yields an empty string instead of throwing.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return UnitFormatter.formatDate(formatter.parse(last_updated));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
	public String getItems(){
		return items;
	}
	public String getKeywords(){
		return keywords;
	}
	public String getLast_updated() {
		return last_updated;
	}
	public String getListContextInfo() {
		return type+" - "+region;
	}
	public String getListTitleInfo() {
		return name;
	}
	public String getName() {
		return name;
	}
	public String getParentDataset() {
		return parent_id;
	}
	public String getReference_id(){
		return reference_id;
	}
	public String getRegion() {
		return region;
	}
	public String getTrails(){
		return trails;
	}
	public String getType() {
		return type;
	}
	public String getUp_sz(){
		return up_sz;
	}
	public String getUrl(){
		return url;
	}
	public String getVer_major(){
		return ver_major;
	}
	public String getVer_minor(){
		return ver_minor;
	}
	public String getListActionTitle() {
		return "DOWNLOAD";
	}



	/**
	 * With a null Context this falls back to the url field. Otherwise the url field is ignored and
	 * the link is the cached remote folder plus the reference id, e.g. folder F and id abc give
	 * F/abc.zip.
	 */
	public String getZipUrl(Context context) {
		if(context == null)
			return url;

		return String.format("%s/%s.zip", urlOfRemoteDatasetsFolder(context), getReference_id());
	}

	public Boolean isOlderThan(DatasetMetadata compareDataset) {
		// Versions are compared as integers, major first and minor only on a tie, so 2.3 is older
		// than 2.10 and 1.9 is older than 2.0. A non-numeric part makes parseInt throw
		// NumberFormatException.
		int majorFirst = Integer.parseInt(this.getVer_major());
		int majorSecond = Integer.parseInt(compareDataset.getVer_major());

		int minorFirst = Integer.parseInt(this.getVer_minor());
		int minorSecond = Integer.parseInt(compareDataset.getVer_minor());

		// return true if this version is older then compare version
		return majorFirst < majorSecond || (majorFirst == majorSecond && minorFirst < minorSecond);
	}

	public List<String> keywordsParsed () {
		// Splits on commas and trims whitespace only around them, so "a, b ,c" becomes [a, b, c].
		// The returned list is fixed-size.
		return  Arrays.asList(getKeywords().split("\\s*,\\s*"));
	}

	public String urlOfRemoteDatasetsFolder(Context context){
		// The setting holds a full endpoint path, and everything from its last slash on is cut
		// off, so .../datasets/list.json yields .../datasets. A value without a slash makes
		// substring throw.
		if(datasetsEndPointLink == null){
			String endpoint = AppSettings.getString(context, "MCRemoteDatasets");
			datasetsEndPointLink = endpoint.substring(0, endpoint.lastIndexOf('/'));
		}
		return datasetsEndPointLink;
	}

	public String getPic_svg(Context context) {

		if(context == null)
			return pic_svg;

		// Follows the same pattern as getZipUrl, but the picture lives in the pics_svg subfolder
		// with an .svg extension.
		return String.format("%s/pics_svg/%s.svg", urlOfRemoteDatasetsFolder(context), getReference_id());
	}
}
