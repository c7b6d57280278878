/*
 * Models one reported location: geohash, coordinates, report text, and an id defaulting to "-1".
 */
package com.cy.hiddencameradetector.data.model

data class ReportLocation(
    var geoHash: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var reportContent: String = "",
    var id: String = "-1",
)
