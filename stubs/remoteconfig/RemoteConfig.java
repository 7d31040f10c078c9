// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which the code names
// under the package "remoteconfig". The defaults are read for real from the app's XML resource
// (res/xml/remote_config_defaults.xml: <entry><key>..</key><value>..</value></entry>). There is no
// server: fetchAndActivate completes unsuccessfully and the defaults stay the values.
package remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {

    private static RemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private RemoteConfigSettings settings = new RemoteConfigSettings.Builder().build();

    private RemoteConfig(Context context) {
        this.context = context;
    }

    /** Like Firebase, bound to the running application (which Firebase gets from its init provider). */
    public static synchronized RemoteConfig getInstance() {
        if (instance == null || instance.context != ActivityThread.currentApplication())
            instance = new RemoteConfig(ActivityThread.currentApplication());
        return instance;
    }

    public void setDefaults(int resourceId) {
        Map<String, String> values = new HashMap<>();
        XmlResourceParser xml = context.getResources().getXml(resourceId);
        try {
            String tag = null, key = null, value = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = xml.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(xml.getName())) {
                        if (key != null)
                            values.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if (tag.equals("key"))
                        key = xml.getText();
                    else if (tag.equals("value"))
                        value = xml.getText();
                }
            }
        } catch (Exception e) {
            Log.e("remoteconfig", "cannot read the defaults resource", e);
        } finally {
            xml.close();
        }
        defaults.clear();
        defaults.putAll(values);
    }

    public void setSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** No remote config server: the task fails and nothing new is activated. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        source.trySetException(new IOException("no remote config server (fetch interval "
                + settings.getFetchInterval() + " s)"));
        return source.getTask();
    }

    /** Nothing is ever activated, so: the default, else "" (as Firebase for an unknown key). */
    public String getString(String key) {
        if (defaults.containsKey(key))
            return defaults.get(key);
        return "";
    }
}
