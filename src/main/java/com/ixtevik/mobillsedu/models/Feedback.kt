package com.ixtevik.mobillsedu.models

import java.io.Serializable

/**
 * A rating from 1 to 5 given in the feedback sheet; returned in the extra "feedback".
 */
data class Feedback(val rate: Int) : Serializable
