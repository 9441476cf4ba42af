package utils;

import android.content.Context;

import fileManipulator.FileManipulations;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopy {
    /**
     * Copies the asset into the directory outputPath (ending in "/") under the asset's own name,
     * creating the directory and overwriting an existing file.
     */
    public static void copyAssets(Context context, String asset, String outputPath) throws IOException {
        FileManipulations.createDir(outputPath);
        InputStream in = context.getAssets().open(asset);
        FileOutputStream out;
        try {
            out = new FileOutputStream(outputPath + asset);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        // copyStreamToStream closes both streams.
        FileManipulations.copyStreamToStream(in, out);
    }
}
