/*
 * Carries out the user-facing and dispatch actions for one push message on behalf of an activity:
 * alerts, toasts and notices, opening URLs or activities, reporting result codes and handing the
 * message on. The activity is held only through a weak reference, so each public method checks
 * that it is still reachable and returns without acting when it is gone. completeAction chains
 * reportCode, processPushMessage and a state notification before finishing the activity, while
 * handleResult reports the code and then notifies and/or finishes depending on two boolean
 * strings. Log and notice texts come from a static table filled when the class loads.
 */
package cn.jpush.android.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.PushConfig;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.ApkTask;
import cn.jpush.android.data.BasePushData;
import cn.jpush.android.data.MessageData;
import cn.jpush.android.helpers.ConditionChecker;
import cn.jpush.android.helpers.ReportHelper;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.ui.PopWinActivity;
import cn.jpush.android.ui.PushActivity;
import cn.jpush.android.util.AppUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtil;

import java.lang.ref.WeakReference;

public final class ActivityActionHandler {

    /**
     * Weak so this handler never keeps a finished activity alive; get() may return null on any
     * later call, which is why every method re-checks it.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * The message that all reports and dispatches refer to; processPushMessage may write its
     * params field.
     */
    private final BasePushData pushMessage;

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException before the
     * handler exists.
     */
    public ActivityActionHandler(Context context, BasePushData basePushData) {
        activityRef = new WeakReference<>((Activity)context);
        pushMessage = basePushData;

    }

    /**
     * Converts the code to an int for ReportHelper; a non-numeric or null code such as "abc" makes
     * parseInt throw and 1100 is reported instead. The current activity is passed without a
     * reachability check of its own.
     */
    private void reportCode(String code) {
        int revCode;
        try {
            revCode = Integer.parseInt(code);
        } catch (Exception ex) {
            revCode = 1100;
            new StringBuilder(STRINGS[13]).append(code);
            Logger.error();
        }
        ReportHelper.report(pushMessage.messageId, revCode, activityRef.get());
    }

    public final void finishActivity() {
        if (activityRef.get() == null) return;
        Logger.info();
        activityRef.get().finish();
    }

    public final void showNotice(String message) {
        Context context = activityRef.get();
        if (context == null) return;
        AppUtils.showNotice(context, STRINGS[12], message);
    }

    /**
     * Loads the activity class by its fully qualified name and starts it in a new task, passing
     * launchFlag as an extra; a name that cannot be loaded is logged and nothing starts.
     */
    public final void startActivityByName(String activityName, String launchFlag) {
        new StringBuilder(STRINGS[17]).append(activityName);
        Logger.info();
        if (StringUtil.isEmpty(activityName)) {
            Logger.error(STRINGS[8], STRINGS[19]);
        }

        Context context = activityRef.get();
        if (context == null) return;
        Class<?> clazz;
        try {
            clazz = Class.forName(activityName);
        } catch (Exception e) {
            Logger.error(STRINGS[8], STRINGS[16]);
            return;
        }
        if (clazz != null) {
            Intent intent = new Intent(context, clazz);
            intent.putExtra(STRINGS[18], launchFlag);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The button string is parsed to an int and mapped by NotificationHelper.toAlertType, so "2"
     * gives type 2, while any non-numeric value falls back to 0.
     */
    public final void showAlert(String title, String body, String button) {
        int buttonType;
        try {
            buttonType = Integer.parseInt(button);
        } catch (Exception ex) {
            buttonType = 0;
            new StringBuilder(STRINGS[5]).append(button);
            Logger.info();
        }
        Activity activity = activityRef.get();
        if (activity == null) return;

        new StringBuilder(STRINGS[6]).append(title).append(STRINGS[7]).append(body);
        Logger.info();
        AppUtils.showAlertDialog(activity, title, body, NotificationHelper.toAlertType(buttonType));
    }

    /**
     * Acts only when the held activity is a PushActivity; any other activity is left untouched.
     */
    public final void dispatchToPushActivity() {
        if (activityRef.get() == null) return;
        if (activityRef.get() instanceof PushActivity) {
            PushActivity activity = (PushActivity) activityRef.get();
            activity.handleDispatch();

        }
    }

    /**
     * The activity is finished only after openUrl returns normally; if it throws, the error is
     * logged and the activity stays open.
     */
    public final void openUrlAndFinish(String url) {
        Activity activity = activityRef.get();
        if (activity == null) return;
        try {
            AppUtils.openUrl(activity, url);
            activity.finish();
        } catch (Exception ex) {
            Logger.error(STRINGS[8], STRINGS[9]);
        }
    }

    /**
     * Builds an implicit intent whose category is this app's package name, so only components
     * declaring that category match; dataJson travels as an extra, and a failure to start, such as
     * no matching activity, is caught and logged.
     */
    public final void launchAction(String action, String dataJson) {
        Context context = activityRef.get();
        if (context == null) return;
        try {
            Intent intent = new Intent(action);
            intent.addCategory(context.getPackageName());
            intent.putExtra(STRINGS[10], dataJson);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            Logger.error(STRINGS[8], new StringBuilder(STRINGS[11]).append(action).toString());
        }
    }


    /**
     * The code is reported first, whatever the flags say. Boolean.parseBoolean never throws and
     * yields true only for "true" in any case, so null or "yes" leaves both flags false. The state
     * notification is sent before finishing so it still has a live activity context.
     */
    public final void handleResult(String code, String metaData, String sendBroadcast) {
        if (activityRef.get() == null) return;
        new StringBuilder(STRINGS[0]).append(code).append(STRINGS[2]).append(metaData).append(STRINGS[1]).append(sendBroadcast);
        Logger.info();
        reportCode(code);
        boolean closeActivity = false;
        boolean sendbroadcast = false;
        try {
            closeActivity = Boolean.parseBoolean(metaData);
            sendbroadcast = Boolean.parseBoolean(sendBroadcast);
        } catch (Exception ex) {
            //nothing
        }
        if (sendbroadcast) {
            NotificationHelper.notifyState(activityRef.get(), pushMessage, 0);
        }
        if (closeActivity) {
            activityRef.get().finish();
        }
    }


    /**
     * Routes the message by type: APK tasks and messages each either act locally or go to
     * ServiceInterface.dispatchMessage, and any other content type is only logged.
     */
    public final void processPushMessage(String metaData) {
        if (activityRef.get() == null) return;
        new StringBuilder(STRINGS[15]).append(metaData);
        Logger.info();

        Context context = activityRef.get();
        if (pushMessage.isApkTask()) {
            ApkTask apkTask = (ApkTask) pushMessage;
            // metaData is used only when the task carries no params of its own, so existing params
            // take precedence.
            if (TextUtils.isEmpty(apkTask.params)) {
                apkTask.params = metaData;
            }

            // With a local file already present it is opened directly and states 0 and then 1 are
            // notified; without one the task is handed on for processing.
            if(!TextUtils.isEmpty(apkTask.localPath)){
                AppUtils.openLocalFile(context, apkTask.localPath);
                NotificationHelper.notifyState(context, apkTask, 0);
                NotificationHelper.notifyState(context, apkTask, 1);
            }else {
                ServiceInterface.dispatchMessage(context, pushMessage);
            }
        } else if (pushMessage.isMessage()) {
            MessageData messageData = (MessageData) pushMessage;
            if (TextUtils.isEmpty(messageData.params)) {
                messageData.params = metaData;
            }
            // A message with an intent URI starts the built intent straight away instead of being
            // dispatched.
            if(!TextUtils.isEmpty(messageData.intentUri)){
                Intent alertIntent = AppUtils.createMessageIntent(context, pushMessage, false);
                context.startActivity(alertIntent);
            }else {
                ServiceInterface.dispatchMessage(context, pushMessage);
            }
        }else{
            new StringBuilder(STRINGS[14]).append(pushMessage.contentType);
            Logger.warn();
        }
    }


    /**
     * Order matters: the code is reported and the message processed while the activity is still
     * alive, then state 0 is notified, and only then is the activity finished.
     */
    public final void completeAction(String code, String metaData) {
        if (activityRef.get() == null) return;
        reportCode(code);
        processPushMessage(metaData);
        NotificationHelper.notifyState(activityRef.get(), pushMessage, 0);
        activityRef.get().finish();
    }

    public final void showToast(String message) {
        if (activityRef.get() == null) return;
        new StringBuilder(STRINGS[3]).append(message);
        Logger.info();
        Toast.makeText(activityRef.get(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing at all unless PushConfig.debugMode is set; the activity check comes after
     * logging, so the log happens even when the activity is gone.
     */
    public final void showDebugInfo(String debugInfo) {
        if (PushConfig.debugMode) {
            new StringBuilder(STRINGS[4]).append(debugInfo);
            Logger.info();
            if (activityRef.get() == null) return;
            ConditionChecker.reportDebugInfo(activityRef.get(), debugInfo);
        }
    }

    /**
     * Like dispatchToPushActivity, but forwards metaData and acts only on a PopWinActivity.
     */
    public final void dispatchToPopWin(String metaData) {
        if (activityRef.get() == null) return;
        if (activityRef.get() instanceof PopWinActivity) {
            PopWinActivity activity = (PopWinActivity) activityRef.get();
            activity.handleDispatch(metaData);
        }
    }

    // encoded strings, decoded once when the class loads
    private final static String[] STRINGS = decodeAll(new String[]{
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
    });

    /**
     * Produces a new array of the same length where entry i is the decoded form of encoded entry
     * i; the input array is not changed.
     */
    private static String[] decodeAll(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        return decoded;
    }

    // XOR with a repeating five-character key
    private static String decode(String encoded) {
        // The key depends only on the position: index % 5 picks it, so indexes 0 and 5 use 108 and
        // index 7 (7 % 5 = 2) uses 78. Applying XOR with the same key again restores the input,
        // and intern returns the shared canonical instance of the result.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
