/*
 * The invoke call runs initDatabase on the held SyncDataActivity without switching context.
 */
package unnamed

import com.ixtevik.mobillsedu.activities.setup.SyncDataActivity

class InitDatabaseSecondCoroutine(private val outer: SyncDataActivity) {
        suspend operator fun invoke() {
            outer.initDatabase()
        }
    }
