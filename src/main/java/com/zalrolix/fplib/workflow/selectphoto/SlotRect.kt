/*
 * Holds four private Float values, set through the constructor, with none exposed.
 */
package com.zalrolix.fplib.workflow.selectphoto

class SlotRect(private var xslot: Float, private var yslot: Float, private var wslot: Float,
               private var hslot: Float)
