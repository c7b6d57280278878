// Stand-in for EasyPermissions' AppSettingsDialog (only an AndroidX version is served): a dialog leading to the app's settings page.
package pub.devrel.easypermissions;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

public class AppSettingsDialog {
    private final Fragment host;
    private final String title;
    private final String rationale;

    private AppSettingsDialog(Fragment host, String title, String rationale) {
        this.host = host;
        this.title = title;
        this.rationale = rationale;
    }

    /**
     * The settings page opens with startActivity, so unlike the library, no settings-screen result
     * comes back to the fragment's onActivityResult.
     */
    public void show() {
        new AlertDialog.Builder(host.requireContext())
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> host.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", host.requireContext().getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Fragment host;
        private String title;
        private String rationale;

        public Builder(Fragment host) { this.host = host; }

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setRationale(String rationale) { this.rationale = rationale; return this; }

        /**
         * Unset texts stay null here instead of the library's default texts.
         */
        public AppSettingsDialog build() { return new AppSettingsDialog(host, title, rationale); }
    }
}
