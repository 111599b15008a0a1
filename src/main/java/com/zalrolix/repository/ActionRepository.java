package com.zalrolix.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zalrolix.TrackingEvent;

public class ActionRepository {

    private MutableLiveData<TrackingEvent> actionLiveData;

    private static ActionRepository instance;

    private ActionRepository() {
        actionLiveData = new MutableLiveData<>();
    }

    public static ActionRepository getInstance() {
        if (instance == null) {
            synchronized (ActionRepository.class) {
                if (instance == null) {
                    instance = new ActionRepository();
                }
            }
        }
        return instance;
    }

    public LiveData<TrackingEvent> getActionLiveData() {
        return actionLiveData;
    }

    /**
     * send action event
     *
     * @param type Event_type
     */
    public void sendAction(TrackingEvent.EventType type) {
        sendAction(type, 0, null, null);
    }

    /**
     * send action event
     *
     * @param type Event_type
     * @param code an integer code
     */
    public void sendAction(TrackingEvent.EventType type, int code) {
        sendAction(type, code, null, null);
    }

    /**
     * send action event
     *
     * @param type  Event_type
     * @param label a string value
     */
    public void sendAction(TrackingEvent.EventType type, String label) {
        sendAction(type, 0, label, null);
    }

    /**
     * send action event
     *
     * @param type    Event_type
     * @param payload a object which you want to send
     */
    public void sendAction(TrackingEvent.EventType type, Object payload) {
        sendAction(type, 0, null, payload);
    }

    /**
     * send action event
     *
     * @param type    Event_type
     * @param code    an integer code
     * @param label   a string value
     * @param payload a object which you want to send
     */
    public void sendAction(TrackingEvent.EventType type, int code, String label, Object payload) {
        TrackingEvent event = new TrackingEvent();
        event.type = type;
        event.code = code;
        event.label = label;
        event.payload = payload;
        actionLiveData.setValue(event);
    }
}
