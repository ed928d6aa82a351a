/*
 * Fold step, started from 0, that yields 0 when there are no j0_2 elements, the element itself
 * when there is one, and their count when there are more.
 */
package app.coroutines.context

import app.context.f_2
import qa.p_2
import ra.e_2
import ya.j0_2

object ThreadContextCounter : e_2(), p_2<Any?, f_2.a_2, Any?> {
    override fun b(state: Any?, element: f_2.a_2): Any? {
        if (element is j0_2<*>) {
            val c = state as? Int ?: 1
            return if (c == 0) element else c + 1
        }
        return state
    }
}
