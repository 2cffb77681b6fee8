/*
 * Maps integer plugin types to class names read from the asset "plugin_config.xml", and builds
 * plugin objects from that map by reflection. getInstance returns one shared factory. init fills
 * the map; until it runs, every initPlugin call returns null. Both the config read and the
 * constructor argument come from WeGameSdk's context. Each initPlugin call builds a fresh object
 * that is not kept.
 */
package com.we.game.sdk.core.factory;

import android.app.Activity;
import android.util.Xml;

import com.we.game.sdk.core.WeGameSdk;
import com.we.game.sdk.core.utils.LogUtil;
import com.we.game.sdk.core.utils.SDKTools;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * PluginFactory
 * 组件工厂、根据指定的组件id进行初始化
 */
public class PluginFactory {

    private static final String TAG = "PluginFactory";

    private static PluginFactory instance;

    // 加载所有的插件id/name,并加以保存
    private Map<Integer, String> supportedComponents = new HashMap<Integer, String>();

    private PluginFactory() {
    }

    /**
     * 提供组件工厂的全局访问点
     */
    public static PluginFactory getInstance() {
        // The factory is created on the first call, and the same object is returned after that.
        if (instance == null)
            instance = new PluginFactory();
        return instance;
    }

    /**
     * 初始化方法，加载组件信息
     */
    public void init(Activity activity) {
        // The config is read through WeGameSdk's context. Calling init again re-parses the file:
        // types already present are overwritten and new ones are added.
        loadComponentInfo();  // 加载所有的插件id/name
    }

    private boolean isSupportComponent(int configTag) {
        return supportedComponents.containsKey(configTag);
    }

    private String getComponentName(int configTag) {
        String supportName = null;
        // A type that is not in the map yields null.
        if (supportedComponents.containsKey(configTag)) {
            supportName = supportedComponents.get(configTag);
        }
        return supportName;
    }

    /**
     * initPlugin
     * 根据组件id创建组件实例，不保存该对象。
     *
     * @param configTag 指定的组件id。
     */
    public Object initPlugin(int configTag) {
        Class<?> pluginClass;
        try {
            // 1.判断是否支持该插件
            if (!isSupportComponent(configTag)) {
                LogUtil.e(TAG, "Not support plugin type : " + configTag);
                return null;
            }

            // 2.根据id获取该组件的类名
            String componentClassName = getComponentName(configTag);
            // A name that is not on the classpath ends in the catch below and returns null.
            pluginClass = Class.forName(componentClassName);
        } catch (ClassNotFoundException e1) {
            LogUtil.d(TAG, "error : " + e1);
            return null;
        }
        try {
            // 3.通过Activity参数的构造函数创建实例
            Constructor<?> activityConstructor = pluginClass
                    .getDeclaredConstructor(Activity.class);
            // The plugin class must declare a constructor taking exactly one Activity. Any
            // reflection failure, such as a missing constructor or an exception thrown inside it,
            // is caught below, and the method then returns null.
            return activityConstructor.newInstance(
                    WeGameSdk.getInstance().getContext());
        } catch (Exception e) {
            LogUtil.d(TAG, "error : " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载sdk中所有的组件信息
     */
    private void loadComponentInfo() {

        // 1.读取平台组件配置文件
        String components = SDKTools.getAssetConfigs(WeGameSdk.getInstance().getContext(), "plugin_config.xml");

        // A missing config leaves the map as it was, so initPlugin rejects every type that has not
        // already been loaded.
        if (components == null) {
            return;
        }

        // 2.解析配置文件获取数据
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(components));

            // The loop walks the parser events one at a time until the end of the document.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                    .next()) {
                String componentName = null;
                int configTag = -1;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only plugin elements count. For example, plugin type="3" name="a.b.C"
                        // maps 3 to "a.b.C". A repeated type replaces the earlier name.
                        if ("plugin".equals(parser.getName())) {
                            // 获取组件类名
                            componentName = parser.getAttributeValue(null,
                                    "name");
                            // 获取组件标志
                            configTag = Integer.parseInt(parser
                                    .getAttributeValue(null, "type"));
                            // 保存组件标志和组件类名
                            supportedComponents.put(configTag, componentName);
                            LogUtil.d(TAG, "Plugin: " + configTag + ", name:" + componentName);
                        }
                }
            }
        } catch (Exception e) {
            // A type attribute that is not a number throws NumberFormatException. That exception
            // lands here and stops the parse, but entries stored before it stay in the map.
            LogUtil.d(TAG, "error : " + e);
        }
    }
}
