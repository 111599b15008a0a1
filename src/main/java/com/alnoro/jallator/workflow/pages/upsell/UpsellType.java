package com.alnoro.jallator.workflow.pages.upsell;

/**
 * The Mc campaign the home's banner and start button stand for; Baseline when none runs.
 */
public enum UpsellType {
    McBlanketFG, McGiftCard, McGiftCardNewYear, McBook, McPT, McInk, McCard, McCardFatherDay,
    McCardChristmas, McPOTomorrow, McPOToday, McCanvas, McMask, McNotebook, McMug, McDreamy,
    McDreamyUK, McMagnet, McPopSocket, McBlanket, McCanvasDeluxe, McMenuOthersPCU, Baseline
}
