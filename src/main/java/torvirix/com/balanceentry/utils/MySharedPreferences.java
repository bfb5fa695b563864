package torvirix.com.balanceentry.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's one preferences file; objects are kept as Gson JSON.
 */
public class MySharedPreferences {

    private static final String PREFERENCES_NAME = "balance_entry";

    private final SharedPreferences sharedPreferences;

    private final Gson gson = new Gson();

    public MySharedPreferences(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static MySharedPreferences getInstance(Context context) {
        return new MySharedPreferences(context);
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void setString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public Object getObject(String key, Class<?> type) {
        return gson.fromJson(getString(key), type);
    }

    public void setObject(String key, Object value) {
        setString(key, gson.toJson(value));
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
