/*
 * Adds one analytics parameter, named by the card's eventParam with its eventKey as value; the
 * card must be an AdditionalInfoCard.
 */
package com.ixtevik.mobillsedu.activities.lessons

import com.google.firebase.analytics.ktx.ParametersBuilder
import unnamed.AdditionalInfoCard
import unnamed.BaseCard

class EventParamsBuilder(private val baseCard: BaseCard?) : (ParametersBuilder) -> Unit {
    override fun invoke(builder: ParametersBuilder) {
        builder.param((baseCard as AdditionalInfoCard).eventParam, baseCard.eventKey)
    }
}
