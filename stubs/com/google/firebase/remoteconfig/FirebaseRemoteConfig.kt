// Stand-in for Firebase Remote Config: the server's values are "remoteConfig" in the stand-ins' data file firestore-data.json.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class FirebaseRemoteConfig private constructor() {
    private val values by lazy {
        runCatching {
            javaClass.classLoader!!.getResourceAsStream("firestore-data.json").use { JSONObject(it.reader().readText()).optJSONObject("remoteConfig") }
        }.getOrNull() ?: JSONObject()
    }

    fun getString(key: String): String = values.optString(key, "")

    /**
     * Always true here, while Remote Config gives false when nothing new was activated.
     */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(true)

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
