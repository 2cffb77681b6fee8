/*
 * Checks WeGameApplication's forwarding of lifecycle calls and the plugins that WeGameSdk's
 * PluginFactory builds, with DemoApplication as the Robolectric app. The application tests watch
 * DemoListener.last and its recorded calls to see whether calls reached a listener class named in
 * an asset. The plugin tests hand an activity to WeGameSdk.init and ask PluginFactory for plugins
 * by type, checking that each one built gets that activity.
 */
package com.we.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.util.Log;

import com.we.game.demo.DemoApplication;
import com.we.game.demo.DemoListener;
import com.we.game.demo.DemoPlugin;
import com.we.game.sdk.core.factory.PluginFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class WeGameSdkTest {

    /** A game activity whose assets a test can swap. */
    public static class GameActivity extends Activity {
        /**
         * When set, replaces the activity's assets, so the SDK reads a test's plugin_config.xml
         * instead of the packaged one.
         */
        AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets != null ? assets : super.getAssets();
        }
    }

    @Test
    public void applicationCallsReachListenerNamedInAsset() {
        Application app = RuntimeEnvironment.getApplication();
        // The listener was made while Robolectric created the app, so "attach" and "create" are
        // recorded before this test calls anything.
        DemoListener listener = DemoListener.last;
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();
        assertEquals(Arrays.asList("attach", "create", "config", "terminate"), listener.calls);
    }

    @Test
    public void missingConfigOrEmptyClassNameForwardsNothing() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Two cases: an AssetManager with no config asset, and a config whose class name is empty.
        for (final AssetManager assets : new AssetManager[] {new AssetManager(),
                assets("coalacofing.json", "{\"applicationClassName\": \"\"}")}) {
            DemoListener before = DemoListener.last;
            // Re-attaching with these assets must create no listener, so the calls that follow
            // reach none.
            WeGameApplication.attachBaseContext(new ContextWrapper(app) {
                @Override
                public AssetManager getAssets() {
                    return assets;
                }
            });
            app.onCreate();
            app.onConfigurationChanged(new Configuration());
            app.onTerminate();
            // No new listener was made, and the old one got nothing beyond its start-up calls.
            assertSame(before, DemoListener.last);
            assertEquals(Arrays.asList("attach", "create"), before.calls);
        }
    }

    @Test
    public void sdkKeepsActivityAndMakesPluginWithIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeGameSdk.getInstance().init(activity);
        assertSame(activity, WeGameSdk.getInstance().getContext());
        // Type 1 resolves to DemoPlugin, and the factory builds it with the activity given to
        // init.
        assertSame(activity, ((DemoPlugin) PluginFactory.getInstance().initPlugin(1)).activity);
    }

    @Test
    public void unknownTypeOrPluginWithoutActivityConstructorGivesNull() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Type 8 names DemoPlugin, which has an activity constructor; type 9 names DemoListener,
        // which the factory cannot build that way.
        activity.assets = assets("plugin_config.xml", "<plugins><plugin type=\"8\" name=\""
                + DemoPlugin.class.getName() + "\"/><plugin type=\"9\" name=\""
                + DemoListener.class.getName() + "\"/></plugins>");
        WeGameSdk.getInstance().init(activity);
        assertSame(activity, ((DemoPlugin) PluginFactory.getInstance().initPlugin(8)).activity);
        assertNull(PluginFactory.getInstance().initPlugin(9));
        // An unknown type gives null as well.
        assertNull(PluginFactory.getInstance().initPlugin(99));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PluginFactory");
        // Only the last PluginFactory log entry is checked, and it must be at error level.
        assertEquals(Log.ERROR, logs.get(logs.size() - 1).type);
    }

    /** An AssetManager holding one asset. */
    private static AssetManager assets(String name, String text) throws Exception {
        // The asset goes into a temporary zip under assets/, the layout addAssetPath reads as it
        // does an APK.
        File zip = File.createTempFile("assets", ".zip");
        zip.deleteOnExit();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("assets/" + name));
        out.write(text.getBytes("UTF-8"));
        out.close();
        AssetManager assets = new AssetManager();
        assets.addAssetPath(zip.getPath());
        return assets;
    }
}
