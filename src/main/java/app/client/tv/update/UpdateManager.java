/*
 * Fetches update.json from the selected server and parses it with Gson into the static updateInfo,
 * which the update-now handler later reads for the download URL. When the release's versionCode is
 * above the build's, it posts MSG_SHOW_UPDATE to the main handler. Otherwise a "latest version"
 * toast appears only when manualUpdateCheck is set. A failed request always shows a failure toast.
 */
package app.client.tv.update;

import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import org.sopcast.android.R;
import org.sopcast.android.SopCast;

import app.client.tv.AppConfig;
import app.client.tv.BuildInfo;
import app.client.tv.util.AppUtils;

public class UpdateManager {
    public static UpdateInfo updateInfo;

    public static class UpdateInfo {
        public Release release;
        // Versions up to this one must update: the dialog offers no "later".
        public int incompatibleVersion;
    }

    public static class Release {
        public String versionName;
        public int versionCode;
        public String changeLog;
        public String url;
    }

    public void checkForNewVersion() {
        new GetRequest<String>(AppConfig.serverUrl() + "/update.json").execute(new StringCallback() {
            @Override
            public void onSuccess(String body) {
                updateInfo = new Gson().fromJson(body, UpdateInfo.class);
                // Example: with build code 1, a release code of 2 posts the message, while 1
                // counts as up to date.
                if (updateInfo.release.versionCode > BuildInfo.VERSION_CODE) {
                    SopCast.messageHandler.sendEmptyMessage(SopCast.MSG_SHOW_UPDATE);
                } else if (SopCast.manualUpdateCheck) {
                    Toast.makeText(AppUtils.context, R.string.update_latest, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(AppUtils.context, R.string.update_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
