package unnamed

import com.ixtevik.mobillsedu.R

/**
 * The debug tab.
 */
class DebugFragment : BaseLoggingFragment(R.layout.fragment_debug)
