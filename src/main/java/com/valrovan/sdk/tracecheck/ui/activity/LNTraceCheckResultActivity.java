package com.valrovan.sdk.tracecheck.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.sdk.tracecheck.adapter.TraceInfoAdapter;
import com.valrovan.sdk.tracecheck.bean.TraceInfo;
import com.valrovan.sdk.tracecheck.bean.TraceType;
import com.valrovan.sdk.tracecheck.dao.TraceInfoDAO;
import com.valrovan.sdk.tracecheck.utils.LogUtils;
import com.valrovan.sdk.tracecheck.utils.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 跟踪检测结果页：按类型分页签列出已记录的跟踪日志（时间 方法 描述），点一条在下方显示详情；
 * 复制（所选日志到剪贴板）、清空（删除当前页签类型的日志并刷新）、关闭。
 *
 * <p>Tabs: the game's calls ({@link TraceType#GAME_LOG}), SDK interfaces ({@link TraceType#SDK_LOG}),
 * then the third-party events of the region: AF events ({@link TraceType#AF_LOG}) for an overseas
 * build, the statistics SDK ({@link TraceType#STAT_SDK_LOG}) otherwise; any other type that has
 * stored records gets a tab after those, so no record is hidden. The records are read again each
 * time the screen comes to the front. Resources are looked up by name.</p>
 */
public class LNTraceCheckResultActivity extends Activity {

    private static final String EXTRA_IS_OVERSEA = "ln_tracecheck_extra_is_oversea";
    private static final String STATE_CURRENT_TYPE = "ln_tracecheck_state_current_type";

    private final List<TraceInfo> mTraceInfos = new ArrayList<>();
    private final List<Integer> mTabTypes = new ArrayList<>();
    private final List<TextView> mTabViews = new ArrayList<>();

    private boolean mIsOversea;
    private TraceInfoDAO mTraceInfoDAO;
    private TraceInfoAdapter mAdapter;
    private int mCurrentType = TraceType.GAME_LOG.getType();
    private TraceInfo mSelectedTraceInfo;

    private LinearLayout mTabLayout;
    private TextView mDetailContent;
    private View mDetailScrollView;

    /**
     * 打开结果页
     *
     * @param isOversea 是否海外版本（决定第三方事件页签是 AF 还是统计 SDK）
     */
    public static void start(Activity activity, boolean isOversea) {
        if (activity == null || activity.isFinishing()) {
            LogUtils.e("LNTraceCheckResultActivity start: activity is null or finishing");
            return;
        }
        Intent intent = new Intent(activity, LNTraceCheckResultActivity.class);
        intent.putExtra(EXTRA_IS_OVERSEA, isOversea);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // Typically ActivityNotFoundException when the game's manifest lacks the entry.
            LogUtils.e("LNTraceCheckResultActivity start failed (is it declared in AndroidManifest.xml?): " + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int layoutId = resId("layout", "ln_tracecheck_activity_result");
        if (layoutId == 0) {
            finish();
            return;
        }
        setContentView(layoutId);

        mIsOversea = getIntent() != null && getIntent().getBooleanExtra(EXTRA_IS_OVERSEA, false);
        if (savedInstanceState != null) {
            mCurrentType = savedInstanceState.getInt(STATE_CURRENT_TYPE, mCurrentType);
        }
        mTraceInfoDAO = new TraceInfoDAO(this);

        mTabLayout = (LinearLayout) findViewById(resId("id", "ln_tracecheck_tab_layout"));
        mDetailContent = (TextView) findViewById(resId("id", "ln_tracecheck_detail_content"));
        mDetailScrollView = findViewById(resId("id", "ln_tracecheck_detail_scrollview"));

        ListView listView = (ListView) findViewById(resId("id", "ln_tracecheck_lv"));
        mAdapter = new TraceInfoAdapter(this, mTraceInfos);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < mTraceInfos.size()) {
                    showDetail(mTraceInfos.get(position));
                }
            }
        });

        findViewById(resId("id", "ln_tracecheck_iv_close_detail")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail(null);
            }
        });
        findViewById(resId("id", "ln_tracecheck_ll_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copySelected();
            }
        });
        findViewById(resId("id", "ln_tracecheck_ll_clear")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCurrentType();
            }
        });
        findViewById(resId("id", "ln_tracecheck_ll_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showDetail(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTraceInfoDAO != null) {
            refresh(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_TYPE, mCurrentType);
    }

    @Override
    protected void onDestroy() {
        if (mTraceInfoDAO != null) {
            mTraceInfoDAO.close();
            mTraceInfoDAO = null;
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the tabs, falls back to the first tab when the current type has none, and reloads
     * the current type's records.
     *
     * @param clearSelection whether the detail panel goes back to its hint
     */
    private void refresh(boolean clearSelection) {
        buildTabs();
        if (!mTabTypes.contains(mCurrentType)) {
            mCurrentType = mTabTypes.get(0);
            clearSelection = true;
        }
        updateTabStates();

        mTraceInfos.clear();
        mTraceInfos.addAll(mTraceInfoDAO.queryTraceInfosByType(mCurrentType));
        mAdapter.notifyDataSetChanged();

        if (clearSelection) {
            showDetail(null);
        }
    }

    private void buildTabs() {
        Set<Integer> types = new LinkedHashSet<>();
        types.add(TraceType.GAME_LOG.getType());
        types.add(TraceType.SDK_LOG.getType());
        types.add(mIsOversea ? TraceType.AF_LOG.getType() : TraceType.STAT_SDK_LOG.getType());
        types.addAll(mTraceInfoDAO.queryStoredTypes());

        mTabTypes.clear();
        mTabTypes.addAll(types);
        mTabViews.clear();
        mTabLayout.removeAllViews();

        int padH = dp2px(12);
        int padV = dp2px(6);
        for (final Integer type : mTabTypes) {
            TextView tab = new TextView(this);
            tab.setText(typeLabel(type));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(padH, padV, padH, padV);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentType != type) {
                        mCurrentType = type;
                        refresh(true);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dp2px(4);
            mTabLayout.addView(tab, lp);
            mTabViews.add(tab);
        }
    }

    /**
     * Selected tab: black text on yellow; the others: gray text on no background.
     */
    private void updateTabStates() {
        int yellow = colorByName("ln_tracecheck_color_yellow", Color.YELLOW);
        int black = colorByName("ln_tracecheck_color_black", Color.BLACK);
        int gray = colorByName("ln_tracecheck_color_gray", Color.GRAY);
        for (int i = 0; i < mTabViews.size(); i++) {
            TextView tab = mTabViews.get(i);
            boolean selected = mTabTypes.get(i) == mCurrentType;
            tab.setSelected(selected);
            tab.setTextColor(selected ? black : gray);
            tab.setBackgroundColor(selected ? yellow : Color.TRANSPARENT);
        }
    }

    /**
     * Shows a record in the detail panel, or (null) the hint to pick one.
     */
    private void showDetail(TraceInfo traceInfo) {
        mSelectedTraceInfo = traceInfo;
        if (traceInfo == null) {
            mDetailContent.setText(stringByName("ln_tracecheck_string_select_one_log_please"));
            mDetailContent.setTextColor(colorByName("ln_tracecheck_color_gray", Color.GRAY));
        } else {
            mDetailContent.setText(formatDetail(traceInfo));
            mDetailContent.setTextColor(colorByName("ln_tracecheck_color_white", Color.WHITE));
        }
        mDetailScrollView.scrollTo(0, 0);
    }

    private void copySelected() {
        if (mSelectedTraceInfo == null) {
            Toast.makeText(this, stringByName("ln_tracecheck_string_select_one_log_please"), Toast.LENGTH_SHORT).show();
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            LogUtils.e("LNTraceCheckResultActivity: no clipboard service");
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(stringByName("ln_trackcheck_string_log_detail"), formatDetail(mSelectedTraceInfo)));
        Toast.makeText(this, stringByName("ln_tracecheck_string_copy_to_clipboard"), Toast.LENGTH_SHORT).show();
    }

    private void clearCurrentType() {
        int deleted = mTraceInfoDAO.deleteTraceInfosByType(mCurrentType);
        LogUtils.i("LNTraceCheckResultActivity cleared " + deleted + " trace infos of type " + mCurrentType);
        refresh(true);
    }

    private String formatDetail(TraceInfo traceInfo) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return stringByName("ln_trackcheck_string_log_type") + "：" + typeLabel(traceInfo.getType()) + "\n"
                + stringByName("ln_trackcheck_string_log_method") + "：" + traceInfo.getMethod() + "\n"
                + stringByName("ln_trackcheck_string_log_time") + "：" + dateFormat.format(new Date(traceInfo.getTime())) + "\n"
                + stringByName("ln_trackcheck_string_log_desc") + "：" + traceInfo.getInfo();
    }

    /**
     * The same words the SDK's Toasts put in front of each trace; a type no constant has gets the
     * "unknown" word followed by its number.
     */
    private String typeLabel(int type) {
        TraceType traceType = TraceType.fromType(type);
        if (traceType == null) {
            return stringByName("ln_trackcheck_string_trace_event_for_unknown_type") + " " + type;
        }
        switch (traceType) {
            case GAME_LOG:
                return stringByName("ln_trackcheck_string_sdk_method");
            case SDK_LOG:
                return stringByName("ln_trackcheck_string_sdk_interface");
            case AF_LOG:
                return stringByName("ln_trackcheck_string_trace_event_for_af");
            case STAT_SDK_LOG:
                return stringByName("ln_trackcheck_string_trace_event_for_stat_sdk");
            default:
                return stringByName("ln_trackcheck_string_trace_event_for_unknown_type");
        }
    }

    private int resId(String type, String name) {
        return ResourceUtil.getResourceIdByName(this, type, name);
    }

    private String stringByName(String name) {
        return ResourceUtil.getStringByName(this, name);
    }

    @SuppressWarnings("deprecation")
    private int colorByName(String name, int fallback) {
        int id = resId("color", name);
        return id == 0 ? fallback : getResources().getColor(id);
    }

    private int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
