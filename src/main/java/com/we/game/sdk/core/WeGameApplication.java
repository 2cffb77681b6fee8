/*
 * Forwards Application lifecycle callbacks to a listener object that is built by reflection from a
 * class name in the asset config "coalacofing.json". attachBaseContext must run first, because it
 * is the only place that sets the static listener. Until then, and whenever no listener could be
 * built, onCreate, onConfigurationChanged and onTerminate do nothing. The single listener is
 * shared across all the static methods.
 */
package com.we.game.sdk.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.we.game.sdk.core.data.ApplicationBean;
import com.we.game.sdk.core.iinterface.IApplicationListener;
import com.we.game.sdk.core.utils.SDKTools;

/**
 * WeGameApplication
 * <p>
 * 接收application生命周期函数，并转发给配置的application监听类
 */
public class WeGameApplication {

    private static final String TAG = "WeGameApplication";

    private static IApplicationListener mApplicationListener;

    /**
     * onProxyCreate
     * <p>
     * Application oncreate生命周期函数
     */
    public static void onCreate(final Application application) {
        if (mApplicationListener != null) {
            mApplicationListener.onProxyCreate(application);
        }
    }

    /**
     * onProxyAttachBaseContext
     * <p>
     * Application attachbaseContext生命周期函数
     */
    public static void attachBaseContext(Context context) {
        // Each call reads the config again and replaces the listener. If the config or class is
        // missing, the listener becomes null, so the later callbacks are skipped.
        mApplicationListener = initProxyApplication(context);
        if (mApplicationListener != null) {
            mApplicationListener.onProxyAttachBaseContext(context);
        }
    }

    /**
     * onProxyConfigurationChanged
     * <p>
     * Application onConfigurationChanged生命周期函数
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        if (mApplicationListener != null) {
            mApplicationListener.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * onProxyTerminate
     * <p>
     * Application onTerminate生命周期函数
     */
    public static void onTerminate() {
        if (mApplicationListener != null) {
            mApplicationListener.onProxyTerminate();
        }
    }

    /**
     * initProxyApplication
     * <p>
     * 读取assets中的配置文件，如果配置了application类，则实例化该类。
     */
    private static IApplicationListener initProxyApplication(Context context) {
        ApplicationBean applicationBean = SDKTools.getAssetPropConfig(context, "coalacofing.json");
        // A missing config or an empty class name returns null without trying any reflection.
        if (applicationBean == null || TextUtils.isEmpty(applicationBean.getApplicationClassName())) {
            return null;
        }
        String appNameStr = applicationBean.getApplicationClassName();
        Class<?> appClass;
        IApplicationListener iApplication = null;
        try {
            appClass = Class.forName(appNameStr);
            // newInstance needs an accessible no-argument constructor. A class that is not an
            // IApplicationListener makes the cast throw ClassCastException, which these catch
            // blocks do not handle.
            iApplication = (IApplicationListener) appClass.newInstance();
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "error : " + e);
        } catch (InstantiationException e) {
            Log.d(TAG, "error : " + e);
        } catch (IllegalAccessException e) {
            Log.d(TAG, "error : " + e);
        }
        // This is null when any of the three caught exceptions occurred. The error is only logged
        // at debug level.
        return iApplication;
    }
}
