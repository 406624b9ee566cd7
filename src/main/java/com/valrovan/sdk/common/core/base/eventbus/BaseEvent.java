/*
 * Base for events that records the creation time, the concrete subclass's simple name as the event
 * type, and an optional payload.
 */
package com.valrovan.sdk.common.core.base.eventbus;

/*
 * @Describe 基础事件（事件基类，所有自定义事件都继承此类）
 */
abstract public class BaseEvent {

    private final long timestamp;
    private final String eventType;
    private final Object ext;

    public BaseEvent(Object ext) {
        this.ext = ext;
        // getClass resolves to the runtime subclass, so an instance of a subclass named LoginEvent
        // reports "LoginEvent".
        this.eventType = this.getClass().getSimpleName();
        // Wall-clock milliseconds taken at construction, not at publish time.
        this.timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getEventType() {
        return eventType;
    }

    public Object getExt() {
        return ext;
    }


}
