/*
 * Saves and restores the per-thread values of j0_2 context elements: the value updateThreadContext
 * returns must later be passed to restoreThreadContext with the same context.
 */
package app.coroutines.context

import ads.internal.yv0
import app.coroutines.context.r_2
import app.context.f_2
import ya.j0_2

@JvmField
val noThreadElements = yv0("NO_THREAD_ELEMENTS")

// countOrElement is either j0_2<*> or Int
internal fun threadContextElements(context: f_2): Any = context.fold(0, ThreadContextCounter)!!

internal fun updateThreadContext(context: f_2, oldState: Any?): Any? {
    // A non-null oldState is reused as the precomputed count or element, which skips the fold.
    val countOrElement = oldState ?: threadContextElements(context)
    @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
    return when {
        countOrElement === 0 -> noThreadElements
        countOrElement is Int -> context.fold(r_2(context, countOrElement), UpdateThreadContextState)
        else -> (countOrElement as j0_2<Any?>).r(context)
    }
}

internal fun restoreThreadContext(context: f_2, oldState: Any?) {
    when {
        oldState === noThreadElements -> return
        oldState is r_2 -> {
            // Undoes the elements in reverse order of their update, giving each one back the old
            // value saved in b.
            for (i in oldState.c.indices.reversed()) {
                val element = oldState.c[i]
                element!!.i(oldState.b[i])
            }
        }
        else -> {
            @Suppress("UNCHECKED_CAST")
            (context.fold(null, FindThreadContextElement) as j0_2<Any?>).i(oldState)
        }
    }
}
