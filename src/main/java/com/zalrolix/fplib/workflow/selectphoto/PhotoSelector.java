package com.zalrolix.fplib.workflow.selectphoto;

/**
 * How the photo picker lets photos be picked for a design.
 */
public class PhotoSelector {

    public enum SelectMode {
        /** One photo at a time; a photo already in the design is not picked again. */
        MODE_SINGLECHOICE_NODUPLICATE
    }
}
