/*
 * Passes the click to HomeFragment's new-lessons dialog, together with the app object and the
 * given preference store.
 */
package unnamed

import android.view.View
import com.ixtevik.mobillsedu.MainApp
import com.ixtevik.mobillsedu.fragments.main.HomeFragment

/** The home sync button, shown when every lesson is finished: offers the new lessons again. */
class SyncButtonClickListener(
    private val fragment: HomeFragment,
    private val preferenceStore: AppPreferences
) : View.OnClickListener {
    override fun onClick(v: View) {
        // requireActivity throws if the fragment is detached, and the cast requires the
        // application to be MainApp.
        fragment.showNewLessonsDialog(fragment.requireActivity().application as MainApp, preferenceStore)
    }
}
