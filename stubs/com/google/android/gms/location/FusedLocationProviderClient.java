// Stand-in for the fused location provider (needs the Play services app): answers from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) { this.context = context; }

    /** The last known GPS fix, else the network one; a successful task with a null result when neither exists. */
    public Task<Location> getLastLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = lm == null ? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null && lm != null) last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return Tasks.forResult(last);
    }
}
