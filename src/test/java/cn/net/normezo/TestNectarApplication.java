package cn.net.normezo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;

import android.support.v4.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.SysApplication;

/**
 * The app as each test starts it (robolectric.properties): NectarApplication in a new process.
 * Robolectric keeps the app's static state from one test to the next, where a process would start
 * with none, so the singletons' state (models holding the previous Application, registered screens,
 * the open dialog, local broadcast receivers, the image loader) is cleared before NectarApplication
 * starts.
 */
public class TestNectarApplication extends NectarApplication {

    @Override
    public void onCreate() {
        try {
            for (Field f : AppModel.class.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && f.getType().getName().startsWith("cn.net.normezo.model.")) {
                    f.setAccessible(true);
                    f.set(AppModel.INSTANCE, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        ((List<?>) ReflectionHelpers.getField(NotificationCenter.INSTANCE, "observers")).clear();
        ((List<?>) ReflectionHelpers.getField(SysApplication.getInstance(), "activities")).clear();
        ReflectionHelpers.setStaticField(DialogUtil.class, "mProgressDialog", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null); // the receivers of earlier tests' screens
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy(); // NectarApplication sets it up anew
        }
        super.onCreate();
    }
}
