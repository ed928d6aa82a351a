/*
 * Fold step that calls r on each j0_2 element with the context held in state.a, saves the returned
 * old value in b and the element in c at index d, then advances d.
 */
package app.coroutines.context

import app.coroutines.context.r_2
import app.context.f_2
import qa.p_2
import ra.e_2
import ya.j0_2

object UpdateThreadContextState : e_2(), p_2<Any?, f_2.a_2, Any?> {
    override fun b(state: Any?, element: f_2.a_2): Any? {
        state as r_2
        if (element is j0_2<*>) {
            @Suppress("UNCHECKED_CAST")
            val e = element as j0_2<Any?>
            val oldValue = e.r(state.a)
            state.b[state.d] = oldValue
            state.c[state.d++] = e
        }
        return state
    }
}
