// Stand-in for the Firebase Remote Config client (firebase-config), whose server cannot be reached here.
// A fetch reads each key that has a default from this machine: the Java system property named after the key,
// else the environment variable of that name. Tasks are real play-services-tasks Tasks.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        fetchValues();
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(fetchValues());
    }

    public String getString(String key) {
        if (fetched.containsKey(key)) {
            return fetched.get(key);
        }
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** Returns whether any value changed. */
    private synchronized boolean fetchValues() {
        Map<String, String> values = new HashMap<>();
        for (String key : defaults.keySet()) {
            String value = System.getProperty(key, System.getenv(key));
            if (value != null) {
                values.put(key, value);
            }
        }
        boolean changed = !values.equals(fetched);
        fetched.clear();
        fetched.putAll(values);
        return changed;
    }
}
