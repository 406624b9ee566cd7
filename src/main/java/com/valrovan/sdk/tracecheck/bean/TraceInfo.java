package com.valrovan.sdk.tracecheck.bean;

/**
 * 一条跟踪日志：类型（{@link TraceType#getType()}）、方法名、描述和时间（毫秒时间戳）。
 */
public class TraceInfo {

    private final int type;
    private final String method;
    private final String info;
    private final long time;

    public TraceInfo(int type, String method, String info, long time) {
        this.type = type;
        this.method = method;
        this.info = info;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public String getMethod() {
        return method;
    }

    public String getInfo() {
        return info;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "TraceInfo{type=" + type + ", method='" + method + "', info='" + info + "', time=" + time + '}';
    }
}
