/*
 * Checks that ExperimentConfig gives an experiment name its baseline variant label, lists those
 * labels under their own JSON keys in toJson, and throws NullPointerException for an unknown
 * experiment name.
 */
package com.alnoro.jallator.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.simple.JSONObject;
import org.junit.Test;

public class ExperimentConfigTest {

    @Test
    public void labelsEachExperimentWithItsBaseline() {
        ExperimentConfig config = ExperimentConfig.getInstance();
        assertEquals("HolidayCardPriceA", config.getBaseline("HolidayCardPrice"));

        JSONObject labels = config.toJson();
        assertEquals("HolidayCardPriceA", labels.get("holidaycard_price"));
        assertEquals("FCPCUA", labels.get("fc_pca"));
        assertEquals("FrameSize5x7", labels.get("frame_size"));
        try {
            config.getBaseline("NoSuchExperiment");
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
