/*
 * Adapts a LatLng and its ReportLocation list to the map clustering library's ClusterItem. The
 * marker position is the given location, and title and snippet are always empty.
 */
package com.cy.hiddencameradetector.data.model

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

data class LocationClusterItem(
    val location: LatLng,
    val list: List<ReportLocation>
) : ClusterItem {

    override fun getPosition(): LatLng {
        return location;
    }

    override fun getTitle(): String {
        return "";
    }

    override fun getSnippet(): String {
        return "";
    }

}
