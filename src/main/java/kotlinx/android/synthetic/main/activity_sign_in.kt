/*
 * Defines lookup properties for the sign-in screen's views; each one searches the activity on
 * every access and is null when the id is absent.
 */
package kotlinx.android.synthetic.main.activity_sign_in

import android.app.Activity
import android.view.View
import com.ixtevik.mobillsedu.R

val Activity.signInBack: View? get() = findViewById(R.id.signInBack)
val Activity.signInToolbarButton: View? get() = findViewById(R.id.signInToolbarButton)
