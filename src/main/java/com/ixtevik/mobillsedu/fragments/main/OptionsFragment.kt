/*
 * Wires the options tab's two rows: one opens the about screen, and the other signs the user out
 * of the injected FirebaseAuth. Nothing else happens here after sign-out.
 */
package com.ixtevik.mobillsedu.fragments.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.firebase.auth.FirebaseAuth
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.activities.AboutActivity
import org.koin.android.ext.android.inject
import unnamed.BaseLoggingFragment

/**
 * The options tab: the about screen and sign-out; MainActivity reacts to the sign-out.
 */
class OptionsFragment : BaseLoggingFragment(R.layout.fragment_options) {

    private val auth: FirebaseAuth by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.optionsAbout).setOnClickListener {
            startActivity(Intent(requireContext(), AboutActivity::class.java))
        }
        // Only signs out. No navigation or screen change follows from this fragment.
        view.findViewById<View>(R.id.optionsSignOut).setOnClickListener { auth.signOut() }
    }
}
