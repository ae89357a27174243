/*
 * Wires the tools tab's two entries to the calculator screens. Once the fragment's layout exists,
 * a click on either entry starts its calculator as a new activity, launched from the fragment's
 * context.
 */
package com.ixtevik.mobillsedu.fragments.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.activities.calculators.CompoundInterestActivity
import com.ixtevik.mobillsedu.activities.calculators.SimpleInterestActivity
import unnamed.BaseLoggingFragment

/**
 * The tools tab: opens the simple-interest and compound-interest calculators.
 */
class ToolsFragment : BaseLoggingFragment(R.layout.fragment_tools) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are attached in onViewCreated because the entry views exist only after the
        // layout passed to the base class has been inflated.
        view.findViewById<View>(R.id.toolsSimpleInterest).setOnClickListener {
            startActivity(Intent(requireContext(), SimpleInterestActivity::class.java))
        }
        view.findViewById<View>(R.id.toolsCompoundInterest).setOnClickListener {
            startActivity(Intent(requireContext(), CompoundInterestActivity::class.java))
        }
    }
}
