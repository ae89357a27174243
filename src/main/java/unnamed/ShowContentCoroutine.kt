/*
 * Replaces the loading indicator with content by hiding the mainProgress bar and showing the
 * navHost container. It touches views, so it must run on the main thread.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.FragmentContainerView
import com.ixtevik.mobillsedu.R

class ShowContentCoroutine(private val checkUser:CheckUserCoroutine) {
    operator fun invoke() {
        checkUser.activity.findViewById<ProgressBar>(R.id.mainProgress).visibility = View.GONE
        checkUser.activity.findViewById<FragmentContainerView>(R.id.navHost).visibility = View.VISIBLE
    }
}
