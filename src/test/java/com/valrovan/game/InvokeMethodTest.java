package com.valrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InvokeMethodTest {


    @Test
    public void channelLabelIsTheShippedChannelAndAnUnknownNameGetsAnEmptyAnswer() throws Exception {
        Game game = Game.started();
        assertEquals(StandIn.config().getProperty("ln_channel"), game.activity.invoke("getChannelLabel", ""));
        assertTrue(game.answered("getChannelLabel", "{}"));

        assertEquals("", game.activity.invoke("noSuchMethod", "{}"));
        assertFalse(game.log().contains("noSuchMethod\""));
    }

    @Test
    public void setIconNameEnablesTheDeclaredAliasAndRefusesAnEmptyName() throws Exception {
        Game game = Game.started();
        PackageManager pm = game.activity.getPackageManager();
        ComponentName alias = new ComponentName(game.activity, "com.valrovan.game.ValrovanGameIconSpringAlias");
        ComponentName launcher = new ComponentName(game.activity, "com.valrovan.activity.SplashActivity");

        game.activity.invoke("setIconName", "{\"iconName\":\"Spring\"}");
        assertTrue(game.answered("setIconName", "{\"success\":true}"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(launcher));

        game.activity.invoke("setIconName", "{\"iconName\":\" \"}");
        assertTrue(game.answered("setIconName", "{\"success\":false}"));
        assertEquals("图标名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
    }

    @Test
    public void setNotificationPostsTheNotificationOnEachDayOfItsSpanAtItsTime() throws Exception {
        Game game = Game.started();
        game.activity.invoke("setNotification", "{\"title\":\"Double drops\",\"content\":\"Tonight only\",\"startTime\":\"2030-01-01\",\"endTime\":\"2030-01-03\",\"pushTime\":\"20:30\"}");

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) game.activity.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(3, scheduled.size());
        long first = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2030-01-01 20:30").getTime();
        assertEquals(first, alarms.peekNextScheduledAlarm().triggerAtTime);

        alarms.peekNextScheduledAlarm().operation.send();
        StandIn.waitFor("the notification", () -> !Shadows.shadowOf((NotificationManager) game.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Notification n = Shadows.shadowOf((NotificationManager) game.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Double drops", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tonight only", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void permissionDocsShowOverTheGameUntilThePermissionIsAnswered() throws Exception {
        Game game = Game.started();
        game.activity.invoke("getPermissionState", "");
        assertTrue(game.answered("getPermissionState", "{}"));

        game.activity.invoke("showPermissionDocs", "{\"title\":\"Camera\",\"docs\":\"To scan the PC login code\"}");
        assertTrue(game.answered("showPermissionDocs", "{\"is_show\":\"true\"}"));
        StandIn.waitFor("the docs view", () -> docs(game) != null);
        assertEquals("To scan the PC login code", text(docs(game), "tv_permission_docs"));
        assertEquals("Camera", text(docs(game), "tv_permission_title"));

        game.activity.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(null, docs(game));
    }

    private static String text(View root, String id) {
        return ((TextView) root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()))).getText().toString();
    }

    private static View docs(Game game) {
        for (View v : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(game.activity.getWindowManager())).getViews()) {
            if (v.getClass().getSimpleName().equals("PermissionDocsView")) {
                return v;
            }
        }
        return null;
    }
}
