/*
 * Wraps one private preferences file with typed getters and setters; every write is saved with
 * apply.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's preferences file "app": launch counters, sync flags, tool and feedback counters.
 */
class AppPreferences(context: Context) {

    val preferences: SharedPreferences = context.getSharedPreferences("app", Context.MODE_PRIVATE)

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after a write sees the new value.
     */
    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    /** Adds increment to the stored count, starting from defaultValue. */
    @JvmOverloads
    fun incrementCount(key: String, increment: Int = 1, defaultValue: Int = 0) =
        putInt(key, getInt(key, defaultValue) + increment)
}
