/*
 * Each element is cast to BaseCard before comparing with compareValues, so a list holding other
 * types fails.
 */
package com.ixtevik.mobillsedu.activities.lessons

import unnamed.BaseCard

/** Sorts cards by their order. */
class OrderComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int =
            compareValues((first as BaseCard).order, (second as BaseCard).order)
}
