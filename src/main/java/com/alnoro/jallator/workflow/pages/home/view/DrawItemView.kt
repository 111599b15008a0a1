/*
 * Declares a ConstraintLayout subclass that adds no behaviour and has only the two-argument
 * inflation constructor.
 */
package com.alnoro.jallator.workflow.pages.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class DrawItemView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet)
