package com.alnoro.wrenda.commonlibrary.data;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the install id in a file on shared storage, where it outlives a reinstall of the app, so
 * that a reinstalled app can take its old id back.
 */
public class InstallIdStorage {

    private static File file() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        return new File(dir.mkdirs() || dir.isDirectory() ? dir : ActivityNames.getApplication().getFilesDir(), ".install_id");
    }

    /**
     * The id an earlier install left, or null.
     */
    public static String checkOldIdExisted() {
        try {
            String id = new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8).trim();
            return id.isEmpty() ? null : id;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Stores the id; "" forgets it.
     */
    public static void writeInstalledId(String id) {
        try {
            Files.write(file().toPath(), id.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
