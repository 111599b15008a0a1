package com.zalrolix.repository;

import static org.junit.Assert.assertEquals;

import com.zalrolix.TrackingEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionRepositoryTest {

    @Test
    public void observersReceiveEachSentAction() {
        List<TrackingEvent> seen = new ArrayList<>();
        ActionRepository.getInstance().getActionLiveData().observeForever(seen::add);
        int before = seen.size();
        TrackingEvent.EventType type = TrackingEvent.EventType.onPCAShow;

        ActionRepository.getInstance().sendAction(type, 7);
        ActionRepository.getInstance().sendAction(type, "label");

        assertEquals(before + 2, seen.size());
        assertEquals(7, seen.get(before).code);
        assertEquals("label", seen.get(before + 1).label);
    }
}
