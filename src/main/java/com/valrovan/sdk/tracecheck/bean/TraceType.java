package com.valrovan.sdk.tracecheck.bean;

/**
 * 跟踪日志的类型。{@link #getType()} 是存入数据库的值。
 */
public enum TraceType {
    /** 研发（游戏）调用 SDK 方法 */
    GAME_LOG(1),
    /** SDK 内部接口调用 */
    SDK_LOG(2),
    /** AF 事件（海外） */
    AF_LOG(3),
    /** 统计 SDK 事件 */
    STAT_SDK_LOG(4);

    private final int type;

    TraceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * @return the constant stored as {@code type}, or null for a value no constant has
     */
    public static TraceType fromType(int type) {
        for (TraceType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }
}
