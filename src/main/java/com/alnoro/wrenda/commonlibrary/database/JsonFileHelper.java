package com.alnoro.wrenda.commonlibrary.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads JSON records kept in files.
 */
public class JsonFileHelper {

    /**
     * The JSON object the file holds (UTF-8), or null when it can't be read or parsed.
     */
    public static JSONObject getJSONFormFile(String path) {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
