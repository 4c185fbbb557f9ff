package com.prideto.wear.bean;

/**
 * EventBus event: a type string (BleService.EVENT_* or "WXLOGIN") and its payload.
 */
public class BaseEvent {

    private String type;
    private Object object;

    public BaseEvent(String type, Object object) {
        this.type = type;
        this.object = object;
    }

    public String getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
