/*
 * Runs queued push download tasks on the IntentService's worker thread. It also shows their
 * progress, retry and result notifications, and keeps a static queue of tasks that dispatchPending
 * later fires once each is marked ready. onHandleIntent reads the task from the intent and checks
 * storage, skip and report flags. It queues the task, decides whether to download now, and hands
 * it to a DownloadWorker with a CompletionCallback holding that decision and the notification id.
 * The static showDownloadResult and onDownloadFinished take the service instance so they can use
 * its NotificationManager and notifyTask. Every text, key and resource name is looked up by index
 * in the strings table, which is built once when the class loads.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.PushConfig;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.ApkTask;
import cn.jpush.android.data.BasePushData;
import cn.jpush.android.data.InstallRecorder;
import cn.jpush.android.data.ResourceData;
import cn.jpush.android.helpers.ConditionChecker;
import cn.jpush.android.helpers.ReportHelper;
import cn.jpush.android.util.AppUtils;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {

    Handler
    progressHandler = new ProgressHandler(this);

    /**
     * Static, so one queue is shared by every service instance and by callers of dispatchPending;
     * ConcurrentLinkedQueue lets these touch it from different threads without locking.
     */
    public static ConcurrentLinkedQueue<BasePushData>
    pendingTasks = new ConcurrentLinkedQueue<BasePushData>();

    /**
     * Fires every queued task whose readyToFire is set and puts the rest back, so only unready
     * tasks stay queued afterwards.
     */
    public static void dispatchPending(Context context){
        Logger.debug();

        ArrayList<BasePushData> tasks = new ArrayList<BasePushData>();
        BasePushData next = null;
        while( (next = DownloadService.pendingTasks.poll()) != null){
            if(next.readyToFire){
                Logger.debug();
                ServiceInterface.firePushData(context, next);
            }else{
                Logger.verbose();
                tasks.add(next);
            }
        }
        // Unready tasks are re-offered only after the poll loop ends; offering them inside the
        // loop would let poll return them again and never stop.
        for( BasePushData data : tasks)
            DownloadService.pendingTasks.offer(data);
    }

    /**
     * For this queue, size() walks the whole queue rather than reading a counter, so the cost
     * grows with the number of pending tasks.
     */
    public static boolean hasPending(){
        return DownloadService.pendingTasks.size() > 0;
    }

    /**
     * Created once on the first onCreate and then shared by every instance; each DownloadWorker
     * gets this same Bundle.
     */
    private static Bundle extras = null;

    NotificationManager 		notificationManager;

    @SuppressWarnings("deprecation")
	Notification				legacyNotification;

    private  Notification.Builder      notificationBuilder;

    private RemoteViews remoteViews ;
    /**
     * A value of 0 means "not found"; updateProgressNotification uses the custom layout only when
     * layoutId is above 0.
     */
    private Integer
    textViewId = 0,
    progressBarId = 0,
    imageViewId = 0,
    contentTextViewId = 0,
    layoutId = 0;


    BasePushData task;
    private StatusHandler statusHandler;

    public DownloadService() {
        super(strings[4]);
    }

    @Override
    public void onCreate() {
    	Logger.debug();
        super.onCreate();

        this.statusHandler = new StatusHandler(this, this.getApplicationContext());

        this.notificationManager = (NotificationManager) getSystemService(strings[15]);

        if(DownloadService.extras == null)
            DownloadService.extras = new Bundle();

        try{
            // Resource ids are looked up only while layoutId is still 0. If the lookup throws or
            // returns an empty map, the ids stay 0 and the plain text notification is used
            // instead.
            if(this.layoutId == 0){
                HashMap<String, Integer> layout_ids = NotificationHelper.getResourceIds(strings[11], new String[]{ strings[9] });
                if(layout_ids.size() > 0){
                    this.layoutId = layout_ids.get(strings[9]);
                }
                HashMap<String, Integer> view_ids = NotificationHelper.getResourceIds(strings[10], new String[]{ strings[13], strings[8], strings[12], strings[14]});
                if(view_ids.size() > 0){
                    this.textViewId = view_ids.get(strings[13]);
                    this.progressBarId = view_ids.get(strings[8]);
                    this.imageViewId = view_ids.get(strings[12]);
                    this.contentTextViewId = view_ids.get(strings[14]);
                }
            }
        }catch(Exception e){ Logger.logException();}
    }

    @Override
    public void onDestroy() {
    	Logger.debug();
        super.onDestroy();
    }

    /**
     * Steps run in this order: a missing task, an unusable storage state or skipDownload each stop
     * before the task is queued or reported. A task that gets past them is reported, queued and
     * then handed to the worker.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    	Logger.debug();
        // 在此完成下载异步任务

        this.task = (BasePushData) intent.getSerializableExtra(strings[2]);//get the intent information
        if(this.task == null){
        	Logger.warn();
        	return;
        }

        // When the storage state differs from the expected strings[3] value, statusHandler gets
        // message 0 and nothing is queued.
        if (!Environment.getExternalStorageState().equals(strings[3])) {  //判断SDCard是否存在并且可以进行读写
        	Logger.warn();

            this.statusHandler.sendEmptyMessage(0);
            return;
        }

        if(this.task.skipDownload){
        	Logger.debug();
            return;
        }

        // Code 1012 is sent with the task's messageId only when reportEnabled is set.
        if(this.task.reportEnabled)
            ReportHelper.report(this.task.messageId, 1012, this);//report

        // contains() compares with equals, so sending the same task again, for example from a
        // retry notification, does not queue it twice.
        if(!DownloadService.pendingTasks.contains(this.task))
            DownloadService.pendingTasks.offer(this.task);

        int notifyId = NotificationHelper.getNotificationId(this.task, 1);
        // Silent tasks always download now. An apk downloads now only if ConditionChecker passes,
        // and otherwise it shows a 0-progress notification. A resource always downloads now,
        // because the later isResource check overrides the apk result.
        boolean shouldDownloadNow = this.task.isSilent();

        if (!shouldDownloadNow){
            if (this.task.isApk()){
                shouldDownloadNow = ConditionChecker.check(((ApkTask) this.task).conditions, ((ApkTask) this.task).exclusions, this);

                if (!shouldDownloadNow)
                    updateProgressNotification( this.task, notifyId, 0, 0);
            }
            if (this.task.isResource()){
                shouldDownloadNow = true;
            }
        }

        // Lowers the priority of the IntentService thread that runs this method, so the work that
        // follows competes less with the app's foreground work.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        // The CompletionCallback carries shouldDownloadNow and notifyId, so the callback can reach
        // the same notification id that updateProgressNotification uses.
        new DownloadWorker(this, this.task, DownloadService.extras, new CompletionCallback(this, shouldDownloadNow, notifyId),  3 *1000);

    }

    /**
     * Builds one ongoing download notification under notifyId and updates it in place. The builder
     * or legacy Notification is created on the first call and reused after that, so later calls
     * change only the text or the progress.
     */
    final void updateProgressNotification(BasePushData task, int notifyId, long processed, long total) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (this.notificationBuilder == null) {
                	this.notificationBuilder = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setOngoing(true);
                	
                    final Intent notifIntent = new Intent();
                    final PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notifyId, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    this.notificationBuilder.setContentIntent(contentIntent);
                }


                    String content_title = task.title;
                    String content_text = strings[5];

                    // Example: processed 512 and total 2048 give 0.25 * 100 = 25. When total is 0,
                    // the float division gives NaN and the int cast gives 0, and the percentage is
                    // then left out of content_text.
                    int percent = (int) (((float) processed / (float) total) * 100);

                    if (total > 0){
                        content_text = content_text + percent + "";
                    }

                    if(this.layoutId != null && this.layoutId > 0){
                        // The RemoteViews is created once per service instance with the title and
                        // icon of the task it was first built for. Later calls set only the
                        // percent text and the bar, whose maximum is 100.
                        if (this.remoteViews == null) {
                            this.remoteViews = new RemoteViews(getPackageName(), this.layoutId);
                            this.remoteViews.setTextViewText(textViewId, content_title);
                            this.remoteViews.setImageViewResource(imageViewId, PushConfig.notificationIcon);
                        }
                        this.remoteViews.setTextViewText(this.contentTextViewId, "" + percent);
                        this.remoteViews.setProgressBar(progressBarId, 100, percent, false);
                        this.notificationBuilder.setContent(this.remoteViews);
                    }else{
                        final Intent notifIntent = new Intent();
                        final PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notifyId, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        this.notificationBuilder.setContentTitle(content_title)
                                .setContentText(content_text)
                                .setContentIntent(contentIntent);
                    }

                // Posting again with the same notifyId replaces the earlier progress notification
                // instead of adding a new one.
                this.notificationManager.notify(notifyId, this.notificationBuilder.getNotification());
        } else {

            // Before Honeycomb there is no builder, so the same fields are set directly on a
            // Notification that is kept and reused between calls.
            if (this.legacyNotification == null) {
                this.legacyNotification = new Notification();
                this.legacyNotification.icon = android.R.drawable.stat_sys_download;
                this.legacyNotification.when = System.currentTimeMillis();
                this.legacyNotification.flags = Notification.FLAG_ONGOING_EVENT;
                this.legacyNotification.defaults = Notification.DEFAULT_LIGHTS;
                
                final Intent notifIntent = new Intent();
                final PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notifyId, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                this.legacyNotification.contentIntent = contentIntent;
            }


                String content_title = task.title;
                String content_text = strings[5];

                int percent = (int) (((float) processed / (float) total) * 100);

                if (total > 0){
                    content_text = content_text + percent + "";
                }

                if(this.layoutId != null && this.layoutId > 0){
                    if (this.remoteViews == null) {
                        this.remoteViews = new RemoteViews(getPackageName(), this.layoutId);
                        this.remoteViews.setTextViewText(textViewId, content_title);
                        this.remoteViews.setImageViewResource(imageViewId, PushConfig.notificationIcon);
                    }
                    this.remoteViews.setTextViewText(this.contentTextViewId, "" + percent);
                    this.remoteViews.setProgressBar(progressBarId, 100, percent, false);
                    this.legacyNotification.contentView = this.remoteViews;
                }else{
                    final Intent notifIntent = new Intent();
                    final PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notifyId, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationHelper.setLatestEventInfo(this.legacyNotification, this, content_title, content_text, contentIntent);
                }


            if (this.legacyNotification != null) {
                this.notificationManager.notify(notifyId, this.legacyNotification);
            }
        }
    }

    /**
     * When showNativeOrWebView is false, an apk task's notification sends the task to PushReceiver
     * with the strings[18] action. Other tasks open the launch intent from AppUtils. The
     * notification id here comes from getNotificationId with 0, while the progress path passes 1.
     */
    final void notifyTask(BasePushData task, boolean showNativeOrWebView) {

        boolean sticky = task.isSticky();
        boolean goWebView = task.isApk() && !showNativeOrWebView;

        Intent intent;

        if (goWebView) {

            intent = new Intent();
            intent.putExtra(strings[2], task);
            intent.setClass(getApplicationContext(), PushReceiver.class);
            intent.setAction(strings[18]);
            // clearMode is set on the task before the task is handed to buildNotification, and it
            // picks one of two values depending on isSticky.
            task.clearMode = task.isSticky() ? strings[17] : strings[16];

        } else {

            intent = AppUtils.getLaunchIntent(getApplicationContext(), task, false);
        }

        int intentId = NotificationHelper.getNotificationId(task, 0);
        Notification notification = NotificationHelper.buildNotification(getApplicationContext(), intentId, intent, task, sticky, goWebView);
        if (notification != null) {
            this.notificationManager.notify(intentId, notification);
        }else{
        	Logger.error();
        }

    }

    // Shows the final state of a failed or interrupted download; status 0 means nothing to show
    static void showDownloadResult(DownloadService service, int notifyId, BasePushData task, int status) {
        // Status 2 and 3 show a finished notification with lights. Status 1 shows an ongoing one.
        // Any other non-zero status, or any silent task, posts nothing.
        if (status == 0) {
            return;
        }
        if (!task.isSilent()) {
            int flags = Notification.FLAG_SHOW_LIGHTS;
            String content_text;
            if (2 == status) {
                content_text = strings[20];
            } else if (3 == status) {
                content_text = strings[19];
            } else {
                if (1 != status) {
                    return;
                }
                content_text = strings[21];
                flags = Notification.FLAG_ONGOING_EVENT;
            }
            String content_title = task.title;
            Intent intent = new Intent();
            // For a retryable status, the tap intent restarts this service with the task and
            // retryState set to -1. That brings the task back into onHandleIntent. Otherwise the
            // PendingIntent wraps an empty intent.
            if (DownloadWorker.isRetryable(status)) {
                intent.setClass(service.getApplicationContext(), DownloadService.class);
                task.retryState = -1;
                intent.putExtra(strings[2], task);
            }
            PendingIntent contentIntent = PendingIntent.getService(service, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                notification = new Notification.Builder(service.getApplicationContext())
                        .setContentTitle(content_title)
                        .setContentText(content_text)
                        .setContentIntent(contentIntent)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .getNotification();
                // This assignment replaces whatever flags the builder set, so only
                // FLAG_SHOW_LIGHTS or FLAG_ONGOING_EVENT remain.
                notification.flags = flags;
            } else {
                notification = new Notification();
                notification.icon = android.R.drawable.stat_sys_download_done;
                notification.when = System.currentTimeMillis();
                notification.flags = flags;
                NotificationHelper.setLatestEventInfo(notification, service.getApplicationContext(), content_title, content_text, contentIntent);
            }
            notification.defaults = Notification.DEFAULT_LIGHTS; // default lights, shown where flags hold FLAG_SHOW_LIGHTS
            service.notificationManager.notify(notifyId, notification);
        }
    }

    // Handles a finished download: records apk installs and shows or installs the downloaded file
    static void onDownloadFinished(DownloadService service, BasePushData task) {
        // Silent tasks go straight to AppUtils.handleSilentTask and get no notification, install
        // record or install.
        if (task.isSilent()) {
            AppUtils.handleSilentTask(service.getApplicationContext(), task);
            return;
        }
        boolean isApk = task.isApk();
        String pkgName = "";
        String filePath;
        if (isApk) {
            filePath = ((ApkTask) task).apkPath;
        } else if (task.isResource()) {
            filePath = ((ResourceData) task).filePath;
        } else {
            filePath = "";
        }
        if (task.isApk() && !TextUtils.isEmpty(filePath)) {
            ApkTask apkTask = (ApkTask) task;
            // Without hasExtra, the fixed strings[7] value is recorded as the extra.
            String extra = apkTask.hasExtra ? apkTask.extra : strings[7];
            PackageInfo info = null;
            try {
                // The package name is read from the downloaded archive itself. If that throws or
                // returns null, pkgName stays empty.
                info = service.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_CONFIGURATIONS);
            } catch (Exception e) {
                Logger.logException();
            }
            if (info != null) {
                pkgName = info.packageName;
            }
            // The record uses the archive's package name, and falls back to the task's packageName
            // only when the archive gave none.
            InstallRecorder.record(service, task, TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(apkTask.packageName) ? apkTask.packageName : pkgName, extra);
            // When the conditions fail, notifyWhenDone and installWhenDone decide independently
            // whether to notify and whether to install, and both can happen. When the conditions
            // pass, the task is notified with showNativeOrWebView true instead.
            if (!ConditionChecker.check(apkTask.conditions, apkTask.exclusions, service.getApplicationContext())) {
                if (apkTask.notifyWhenDone) {
                    service.notifyTask(task, false);
                }
                if (apkTask.installWhenDone) {
                    AppUtils.installApk(service.getApplicationContext(), filePath);
                }
                if (!apkTask.notifyWhenDone && !apkTask.installWhenDone) {
                    Logger.debug();
                }
                return;
            }
            service.notifyTask(task, true);
        } else {
            // A resource with a file path gets a notification. Anything else with no usable path
            // only logs.
            if (task.isResource() && !TextUtils.isEmpty(filePath)) {
                service.notifyTask(task, false);
                return;
            }
            Logger.debug();
        }
    }

    /**
     * The methods above read entries only by fixed index, and the same index has to stay in the
     * same role. For example, strings[2] is the extra key used to read the task in onHandleIntent
     * and to write it in notifyTask and showDownloadResult.
     */
    static final String[] strings;

    static {
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        // Each entry is decoded into the same index of a new array, and the array is assigned to
        // the final field only after every entry is done.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    // Reverses the XOR obfuscation of the string table, cycling through a five-value key
    private static String decode(String text) {
        // The key cycles by position modulo 5. For example, a character at index 7 uses 7 % 5 = 2,
        // so it is XORed with 79. XOR with the same key is its own inverse.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern() makes each decoded entry the shared canonical instance of that text.
        return new String(chars).intern();
    }

}
