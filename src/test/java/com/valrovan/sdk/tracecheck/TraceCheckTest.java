package com.valrovan.sdk.tracecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.application.CompatApplication;
import com.valrovan.sdk.tracecheck.bean.TraceInfo;
import com.valrovan.sdk.tracecheck.bean.TraceType;
import com.valrovan.sdk.tracecheck.dao.TraceInfoDAO;
import com.valrovan.sdk.tracecheck.ui.activity.LNTraceCheckResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TraceCheckTest.TraceCheckBuild.class)
public class TraceCheckTest {

    /** A build whose manifest turns the trace check tool on: the app reads the key as it starts. */
    public static class TraceCheckBuild extends CompatApplication {
        @Override
        public void onCreate() {
            Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                    .applicationInfo.metaData.putString("LN_FUSION_USE_TRACE_CHECK_TOOL", "true");
            super.onCreate();
        }
    }

    @Test
    public void theFloatBallListsTheCallsTheGameMadeWithCopyClearAndClose() throws Exception {
        Game game = Game.started();
        List<String> calls = Arrays.asList("onCreate", "valroVanInit", "onStart", "onResume");
        TraceInfoDAO stored = new TraceInfoDAO(game.activity);
        StandIn.waitFor("the game's calls recorded", () -> methods(stored.queryTraceInfosByType(TraceType.GAME_LOG.getType())).containsAll(calls));

        ViewGroup decor = (ViewGroup) game.activity.getWindow().getDecorView();
        View ball = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("日志", ((TextView) ball).getText().toString());
        ball.performClick();
        LNTraceCheckResultActivity result = Game.next(game.activity, LNTraceCheckResultActivity.class);

        ListView list = (ListView) Game.view(result, "ln_tracecheck_lv");
        List<TraceInfo> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((TraceInfo) list.getAdapter().getItem(i));
        }
        assertTrue(methods(rows).toString(), methods(rows).containsAll(calls));

        int init = methods(rows).indexOf("valroVanInit");
        list.performItemClick(null, init, init);
        Game.click(result, "ln_tracecheck_ll_copy");
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("valroVanInit") && copied.contains(rows.get(init).getInfo()));

        Game.click(result, "ln_tracecheck_ll_clear");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, stored.queryTraceInfosByType(TraceType.GAME_LOG.getType()).size());
        Game.click(result, "ln_tracecheck_ll_close");
        assertTrue(result.isFinishing());
    }

    private static List<String> methods(List<TraceInfo> infos) {
        List<String> methods = new ArrayList<>();
        for (TraceInfo info : infos) {
            methods.add(info.getMethod());
        }
        return methods;
    }
}
