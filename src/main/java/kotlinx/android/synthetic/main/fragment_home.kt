/*
 * Defines property accessors for the home fragment's views. Each reads the fragment's current view
 * and searches it by id on every access, so nothing is cached and every value comes from the live
 * view tree.
 */
package kotlinx.android.synthetic.main.fragment_home

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixtevik.mobillsedu.R

/**
 * requireView throws when the fragment has no view, for example before onCreateView or after
 * onDestroyView, so these accessors work only while the view exists.
 */
val Fragment.homeSwipeRefresh: SwipeRefreshLayout get() = requireView().findViewById(R.id.homeSwipeRefresh)
val Fragment.homeLessonsRecyclerView: RecyclerView get() = requireView().findViewById(R.id.homeLessonsRecyclerView)
val Fragment.homeLessonsNoLesson: View get() = requireView().findViewById(R.id.homeLessonsNoLesson)
val Fragment.homeScrollView: View get() = requireView().findViewById(R.id.homeScrollView)
val Fragment.homeSyncProgress: View get() = requireView().findViewById(R.id.homeSyncProgress)
val Fragment.homeSearch: View get() = requireView().findViewById(R.id.homeSearch)
val Fragment.homeSearchCard: View get() = requireView().findViewById(R.id.homeSearchCard)
val Fragment.homeUserButton: View get() = requireView().findViewById(R.id.homeUserButton)
/**
 * Each use repeats the tree search, so a caller that touches one view many times can store the
 * result in a local.
 */
val Fragment.syncButton: View get() = requireView().findViewById(R.id.syncButton)
val Fragment.suggestionCard: View get() = requireView().findViewById(R.id.suggestionCard)
val Fragment.suggestionTitle: TextView get() = requireView().findViewById(R.id.suggestionTitle)
val Fragment.suggestionModule: TextView get() = requireView().findViewById(R.id.suggestionModule)
val Fragment.suggestionImage: ImageView get() = requireView().findViewById(R.id.suggestionImage)
val Fragment.suggestionButton: Button get() = requireView().findViewById(R.id.suggestionButton)
val Fragment.suggestionProgress: ProgressBar get() = requireView().findViewById(R.id.suggestionProgress)
