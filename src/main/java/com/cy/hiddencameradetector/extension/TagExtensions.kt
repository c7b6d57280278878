/*
 * Function form of the TAG property, for callers that need a method.
 */
package com.cy.hiddencameradetector.extension

fun Any.getTAG(): String = TAG
