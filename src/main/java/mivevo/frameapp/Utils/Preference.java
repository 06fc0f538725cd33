/*
 * Wraps the app's private "frameapp" preferences: reads return 0 or false for keys never set, and
 * writes take effect in memory at once and are stored to disk in the background.
 */
package mivevo.frameapp.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    private final SharedPreferences preferences;

    public Preference(Context context) {
        preferences = context.getSharedPreferences("frameapp", Context.MODE_PRIVATE);
    }

    public int getInteger(String key) {
        return preferences.getInt(key, 0);
    }

    public void setInteger(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
