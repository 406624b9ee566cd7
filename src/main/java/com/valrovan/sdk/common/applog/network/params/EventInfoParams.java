package com.valrovan.sdk.common.applog.network.params;

/**
 * One logged event inside event_data: its name, its properties (a JSON string) and the time it was
 * logged in ms.
 */
public class EventInfoParams {

    private String event_name;
    private String event_props;
    private long event_time;

    public EventInfoParams(String eventName, String eventProps, long eventTime) {
        this.event_name = eventName;
        this.event_props = eventProps;
        this.event_time = eventTime;
    }
}
