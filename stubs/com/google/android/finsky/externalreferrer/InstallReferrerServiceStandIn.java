// Stand-in for the Play Store's install-referrer service (a device service the host lacks): answers the referrer it was given.
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

public class InstallReferrerServiceStandIn extends IGetInstallReferrerService.Stub {
    private final String referrer;
    private final long clickTimestampSeconds;
    private final long installBeginTimestampSeconds;

    public InstallReferrerServiceStandIn(String referrer, long clickTimestampSeconds, long installBeginTimestampSeconds) {
        this.referrer = referrer;
        this.clickTimestampSeconds = clickTimestampSeconds;
        this.installBeginTimestampSeconds = installBeginTimestampSeconds;
    }

    /** Answers InstallReferrerClient.getInstallReferrer(); the request carries "package_name". */
    @Override
    public Bundle a(Bundle request) {
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrer);
        answer.putLong("referrer_click_timestamp_seconds", clickTimestampSeconds);
        answer.putLong("install_begin_timestamp_seconds", installBeginTimestampSeconds);
        return answer;
    }
}
