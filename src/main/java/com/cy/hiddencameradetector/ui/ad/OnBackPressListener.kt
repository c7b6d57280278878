/*
 * Two callbacks an implementer supplies, one for the review click and one for finishing.
 */
package com.cy.hiddencameradetector.ui.ad

interface OnBackPressListener {
    fun onReviewClick()
    fun onFinish()
}
