/*
 * Fold step that returns the first j0_2 element found in a context, or null if there is none.
 */
package app.coroutines.context

import app.context.f_2
import qa.p_2
import ra.e_2
import ya.j0_2

object FindThreadContextElement : e_2(), p_2<Any?, f_2.a_2, Any?> {
    override fun b(state: Any?, element: f_2.a_2): Any? {
        state as j0_2<*>?
        return state ?: (element as? j0_2<*>)
    }
}
