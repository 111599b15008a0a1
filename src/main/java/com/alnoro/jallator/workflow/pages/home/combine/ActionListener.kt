/*
 * Single-method callback interface: implementers supply onAction, which takes no arguments and
 * returns nothing.
 */
package com.alnoro.jallator.workflow.pages.home.combine

interface ActionListener {
    fun onAction()
}
