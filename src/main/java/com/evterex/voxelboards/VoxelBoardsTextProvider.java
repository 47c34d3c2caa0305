package com.evterex.voxelboards;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;

/**
 * Serves the text stored for a key in the file voxelboards/KEY.txt under the plug-in's data
 * folder. A key is a plain name of letters, digits, '_' or '-', so it can't leave that folder.
 */
public class VoxelBoardsTextProvider {

    private static final Pattern keyPattern = Pattern.compile("^[A-Za-z0-9_-]{1,64}$");

    private File textFolder;

    public VoxelBoardsTextProvider(File dataFolder) {
        textFolder = new File(dataFolder, "voxelboards");
    }

    public String getContents(String key) {
        if (key == null || !keyPattern.matcher(key).matches()) {
            return "§4Invalid text key";
        }

        File textFile = new File(textFolder, key + ".txt");
        if (!textFile.isFile()) {
            return "§4No text for " + key;
        }

        try {
            return new String(Files.readAllBytes(textFile.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "§4Could not read the text for " + key;
        }
    }
}
