/*
 * Mirrors a loading flag on the fragment: HomeFragment's swipe-refresh spinner, or else the
 * lessonsFinishedProgress view, shown or gone.
 */
package unnamed

import android.view.View
import androidx.lifecycle.Observer
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.fragments.main.HomeFragment
import kotlinx.android.synthetic.main.fragment_home.homeSwipeRefresh

/** Shows the fragment's loading indicator while the lessons load. */
class LoadingObserver(private val fragment: BaseLoggingFragment) : Observer<Boolean> {
    override fun onChanged(loading: Boolean) {
        // Any fragment other than HomeFragment must have a created view that holds
        // lessonsFinishedProgress; requireView throws otherwise.
        when (fragment) {
            is HomeFragment -> fragment.homeSwipeRefresh.isRefreshing = loading
            else -> fragment.requireView().findViewById<View>(R.id.lessonsFinishedProgress).visibility =
                if (loading) View.VISIBLE else View.GONE
        }
    }
}
