/*
 * Decides whether the runtime environment looks suspicious by combining three independent checks:
 * installed package names, frames on the current call stack, and lines of a per-process file named
 * from the process id. Every compared name comes from StringDecoder.decode. Each check handles its
 * own exceptions instead of propagating them.
 */
package com.tornerel.ads.core.internal.utils.detection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EnvironmentChecker {
    /**
     * Class name used as the log tag for every message in this class.
     */
    private static String TAG = EnvironmentChecker.class.getName();

    /**
     * The checks run in order with short-circuit OR, so a positive app check skips the stack and
     * process checks and their logs.
     */
    public static boolean isSuspicious(Context context) {
        return hasSuspiciousApp(context) || hasSuspiciousStackTrace(context) || hasSuspiciousProcess();
    }

    /**
     * Scans all installed applications and keeps looping after a match, so both checks and both
     * logs can fire. A null list gives false. An exception is logged, and whatever was detected
     * before it is returned. On Android 11 and later, the list only contains packages visible to
     * the app under package-visibility rules.
     */
    private static boolean hasSuspiciousApp(Context context) {
        boolean detected = false;
        try {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            if (apps == null) {
                return false;
            }
            for (ApplicationInfo app : apps) {
                if (app.packageName.equals(com.tornerel.ads.text.StringDecoder.decode(""))) {
                    LogUtil.d(TAG, com.tornerel.ads.text.StringDecoder.decode(""));
                    detected = true;
                }
                if (app.packageName.equals(com.tornerel.ads.text.StringDecoder.decode(""))) {
                    LogUtil.d(TAG, com.tornerel.ads.text.StringDecoder.decode(""));
                    detected = true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, com.tornerel.ads.text.StringDecoder.decode(""));
        }
        return detected;
    }

    private static boolean hasSuspiciousStackTrace(Context context) {
        try {
            // The exception is only created to capture the current thread's stack at this point.
            // It is never thrown.
            Exception e = new Exception(com.tornerel.ads.text.StringDecoder.decode(""));
            StackTraceElement[] stackTrace = e.getStackTrace();
            int matchCount = 0;
            boolean detected = false;
            for (StackTraceElement stackTraceElement : stackTrace) {
                if (stackTraceElement.getClassName().equals(com.tornerel.ads.text.StringDecoder.decode(""))) {
                    // A single frame of this class does not count. The second matching frame sets
                    // detected, and any further frames only raise the count.
                    matchCount++;
                    if (matchCount == 2) {
                        detected = true;
                        LogUtil.d(TAG, com.tornerel.ads.text.StringDecoder.decode(""));
                    }
                }

                // This and the next two checks need both the class name and the method name to
                // match on the same frame.
                if (stackTraceElement.getClassName().equals(com.tornerel.ads.text.StringDecoder.decode("")) &&
                        stackTraceElement.getMethodName().equals(com.tornerel.ads.text.StringDecoder.decode(""))) {
                    detected = true;
                    LogUtil.d(TAG, com.tornerel.ads.text.StringDecoder.decode(""));
                }

                if (stackTraceElement.getClassName().equals(com.tornerel.ads.text.StringDecoder.decode("")) &&
                        stackTraceElement.getMethodName().equals(com.tornerel.ads.text.StringDecoder.decode(""))) {
                    detected = true;
                    LogUtil.d(TAG, com.tornerel.ads.text.StringDecoder.decode(""));
                }

                if (stackTraceElement.getClassName().equals(com.tornerel.ads.text.StringDecoder.decode("")) &&
                        stackTraceElement.getMethodName().equals(com.tornerel.ads.text.StringDecoder.decode(""))) {
                    detected = true;
                    LogUtil.d(TAG, com.tornerel.ads.text.StringDecoder.decode(""));
                }
            }
            return detected;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static boolean hasSuspiciousProcess() {
        boolean detected = false;
        try {
            Set<String> suspicious = new HashSet<>();
            // The file name is a decoded prefix, this process's pid, and a decoded suffix, so each
            // process reads its own file.
            String fileName = com.tornerel.ads.text.StringDecoder.decode("") + android.os.Process.myPid() + com.tornerel.ads.text.StringDecoder.decode("");
            BufferedReader reader = new BufferedReader(new FileReader(fileName));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines ending with either decoded suffix are kept, reduced to the text after
                // their last space. The set removes duplicate entries.
                if (line.endsWith(com.tornerel.ads.text.StringDecoder.decode("")) || line.endsWith(com.tornerel.ads.text.StringDecoder.decode(""))) {
                    line = line.substring(line.lastIndexOf(" ") + 1);
                    suspicious.add(line);
                }
            }
            // Each distinct entry is tested against two substrings independently, so one entry can
            // log twice.
            for (String line1 : suspicious) {
                if (line1.contains(com.tornerel.ads.text.StringDecoder.decode(""))) {
                    LogUtil.d(TAG, com.tornerel.ads.text.StringDecoder.decode("") + line1);
                    detected = true;
                }
                if (line1.contains(com.tornerel.ads.text.StringDecoder.decode(""))) {
                    LogUtil.d(TAG, com.tornerel.ads.text.StringDecoder.decode("") + line1);
                    detected = true;
                }
            }
            reader.close();
            return detected;
        } catch (Exception e) {
            LogUtil.e(TAG, com.tornerel.ads.text.StringDecoder.decode(""));
            // Returns detected as it stood when the failure happened. A file that cannot be opened
            // or read therefore gives false.
            return detected;
        }
    }
}
