// Stand-in for Anko's startActivity extension (org.jetbrains.anko, not served by a registry).
package org.jetbrains.anko

import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Anko bounds T by Activity; here any class compiles.
 */
inline fun <reified T : Any> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, arrayOf(*params))
