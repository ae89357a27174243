/*
 * Provides list layout with predictive item animations switched off, for lists whose sections
 * resize while animating.
 */
package com.ixtevik.mobillsedu.helpers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical LinearLayoutManager without predictive item animations, which break when a list's
 * sections change size while they animate.
 */
class NoPredictiveAnimLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
