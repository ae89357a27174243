/*
 * Runs a suspending receiver block as a small state machine. The first invokeSuspend starts the
 * block with this object as its continuation, the second passes the block's result on, and any
 * later call throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

internal class RunBlockContinuation<R, T>(
   private val completion: Continuation<T>,
   delegate: Continuation<Any?>,
   private val block: suspend R.() -> T,
   private val r: R
) : RestrictedContinuationImpl(delegate) {
   /**
    * 0 before the block starts, 1 while it runs, 2 once its result is delivered.
    */
   private var label = 0

   // Starts the block on the first resume and passes its result through on the second
   @Suppress("CANNOT_OVERRIDE_INVISIBLE_MEMBER")
   override fun invokeSuspend(result: Result<Any?>): Any? =
      when (label) {
         0 -> {
            label = 1
            result.getOrThrow()
            (block as Function2<R, Continuation<Any?>, Any?>).invoke(r, this)
         }
         1 -> {
            label = 2
            result.getOrThrow()
         }
         else -> throw IllegalStateException("This coroutine had already completed")
      }
}
