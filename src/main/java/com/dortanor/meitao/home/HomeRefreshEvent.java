/*
 * Plain carrier posted between the home page parts; the type, header data and distance are all set
 * through setters and start as null or 0. Receivers branch on getEventType to decide which of the
 * other fields to read.
 */
package com.dortanor.meitao.home;

import com.dortanor.meitao.app.model.Home99Response;

/**
 * EventBus event between the home page, its outer scroll view and its tab lists.
 */
public class HomeRefreshEvent {

    /**
     * Kinds of message an event can carry, read by receivers through getEventType.
     */
    public enum EventType {
        EVENT_REFRESH_COMPLETED,
        EVENT_REQUEST_HEADER_DATA_COMPLETED,
        EVENT_REQUEST_SCROLL_VIEW_PULL_DOWN,
        EVENT_REQUEST_INTERCEPT,
        EVENT_REQUEST_NOT_INTERCEPT,
        EVENT_REQUEST_SCROLL_TO_TOP
    }

    private EventType eventType;
    private Home99Response.Data data;
    private int distance;

    public HomeRefreshEvent() {
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public Home99Response.Data getData() {
        return data;
    }

    public void setData(Home99Response.Data data) {
        this.data = data;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
