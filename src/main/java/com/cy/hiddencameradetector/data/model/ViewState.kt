/*
 * Sealed screen states: loading, paging, loaded report locations, or an error carrying its
 * Throwable, so a when over them can be exhaustive.
 */
package com.cy.hiddencameradetector.data.model

sealed class ViewState {
    object Loading : ViewState()
    object Paging : ViewState()
    data class ReportLocationLoaded(val data: List<ReportLocation>) : ViewState()
    data class Error(val error: Throwable) : ViewState()
}
