/*
 * Returns a per-install reference that survives restarts: the first call writes a random UUID to a
 * file in the app's files dir, and later calls read it back.
 */
package com.tornerel.ads.core.internal.rewardverify;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/** The install's reference: a random id kept in a file of the app's files dir. */
public class FileProvider {

    /**
     * Synchronized so that two first calls can't each write a different id.
     */
    public static synchronized String getReference() {
        // Nothing is cached in memory, so each call goes to the file, which needs TorneRelAds'
        // default context.
        File file = new File(TorneRelAds.getDefault().getContext().getFilesDir(), "tornerel_ads_ref");
        try {
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                // Only the first line is read; an empty file gives null.
                String ref = reader.readLine();
                reader.close();
                return ref;
            }
            String ref = UUID.randomUUID().toString();
            FileWriter writer = new FileWriter(file);
            writer.write(ref);
            writer.close();
            return ref;
        } catch (IOException e) {
            // A read or write failure is logged, and the caller gets an empty string.
            LogUtil.e("FileProvider", "reference: " + e);
            return "";
        }
    }
}
