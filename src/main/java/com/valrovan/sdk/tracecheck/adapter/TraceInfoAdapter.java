/*
 * Fills a trace list. Each row is inflated from a layout found by resource name, and its one
 * TextView shows the time, method and info of the TraceInfo at that position. Rows handed back for
 * reuse skip inflation and only get new text.
 */
package com.valrovan.sdk.tracecheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrovan.sdk.tracecheck.bean.TraceInfo;
import com.valrovan.sdk.tracecheck.utils.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TraceInfoAdapter extends ArrayAdapter<TraceInfo> {
    private final Context mContext;
    private final List<TraceInfo> mTraceInfos;

    public TraceInfoAdapter(Context context, List<TraceInfo> traceInfos) {
        super(context, 0, traceInfos);
        mContext = context;
        mTraceInfos = traceInfos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取当前项数据
        TraceInfo traceInfo = mTraceInfos.get(position);

        // 检查 convertView 是否为空
        if (convertView == null) {
            // 如果为空,创建新视图
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getResourceIdByName(mContext, "layout", "ln_tracecheck_layout_list_item"), parent, false);
        }

        // 获取 TextView
        TextView tvInfo = (TextView) convertView.findViewById(ResourceUtil.getResourceIdByName(mContext, "id", "ln_tracecheck_tv_info"));

        // 设置显示文本
        tvInfo.setText(formatTraceInfo(traceInfo));

        return convertView;
    }

    /**
     * Produces text such as "<date> <time> onCreate started", with getTime() read as epoch
     * milliseconds and shown in the default time zone.
     */
    private String formatTraceInfo(TraceInfo traceInfo) {
        // 设置日期和时间显示模式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // 构建要显示的文本
        return String.format(Locale.getDefault(), "%s %s %s", dateFormat.format(new Date(traceInfo.getTime())), traceInfo.getMethod(), traceInfo.getInfo());
    }
}
