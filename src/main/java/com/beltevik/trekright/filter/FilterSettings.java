/*
 * Plain settings object serialized by Gson under the shown JSON keys, plus a loader that reads a
 * file's text and parses it. load falls back to default values when the file is missing, empty, or
 * cannot be opened.
 */
package com.beltevik.trekright.filter;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class FilterSettings {
    @SerializedName("showRecommended")
    public Boolean showRecommended = true;

    @SerializedName("types")
    public ArrayList<String> types = new ArrayList<>();

    @SerializedName("regions")
    public ArrayList<String> regions = new ArrayList<>();

    @SerializedName("keywords")
    public ArrayList<String> keywords = new ArrayList<>();

    private static String readStream(InputStream inputstream) {
        // Uses the platform default charset and appends '\n' after every line, so non-empty text
        // always ends with a newline.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                inputstream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    private static String readFile(String relativeFilePath) {
        File jsonFile = new File(relativeFilePath);
        if (! jsonFile.exists())
        {
            // A missing file yields an empty JSON object, which parses to a FilterSettings with
            // default values.
            return "{}";
        }
        FileInputStream fin = null;
        String json = null;
        try
        {
            // If opening fails, json stays null and load returns defaults; a failure while reading
            // returns the text read so far.
            fin = new FileInputStream(jsonFile);
            json = readStream(fin);
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        } finally {
            if(fin != null) {
                try
                {
                    fin.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return json;
    }

    public static FilterSettings load(String path) {
        Gson gson = new Gson();
        // Read from file
        String jsonString = readFile(path);
        FilterSettings obj = new FilterSettings();
        if(jsonString != null && jsonString.length() > 0) {
            // Gson builds the object with the implicit no-argument constructor, so keys absent
            // from the file keep the field defaults, for example showRecommended true.
            obj = gson.fromJson(jsonString, FilterSettings.class);
        }
        return obj;
    }
}
