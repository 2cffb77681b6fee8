/*
 * Checks that EnvironmentChecker.isSuspicious turns true only while one of its checks finds
 * something, and false again once the cause is gone.
 */
package com.tornerel.ads.core.internal.utils.detection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void suspiciousOnlyWhenACheckFinds() throws Exception {
        assertFalse(EnvironmentChecker.isSuspicious(context));

        // The process check reads the file its (hidden) name gives for our pid: here the pid itself.
        ShadowProcess.setPid(424242);
        // A relative path, so the file lands in the working directory, named by the pid alone.
        File maps = new File(String.valueOf(Process.myPid()));
        try (FileWriter w = new FileWriter(maps)) {
            // One memory-map line naming a shared library is enough for the check to fire.
            w.write("7f00-7f10 r-xp 00000000 08:01 1 /data/lib/libhook.so\n");
        }
        try {
            assertTrue(EnvironmentChecker.isSuspicious(context));
        } finally {
            // Deleted in finally so that a failed assert does not leave the file for later checks.
            maps.delete();
        }
        // False again once the file is gone, so the check reads the file on every call.
        assertFalse(EnvironmentChecker.isSuspicious(context));

        // The app check: an installed package with the (hidden) name.
        PackageInfo info = new PackageInfo();
        info.packageName = "";
        shadowOf(context.getPackageManager()).installPackage(info);
        // The package is never removed, so this must stay the test's last assertion.
        assertTrue(EnvironmentChecker.isSuspicious(context));
    }
}
