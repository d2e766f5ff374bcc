package io.evbenor.mobilecorebridge

import android.app.Activity
import org.junit.Assert.fail
import org.robolectric.Robolectric

/** Builds a DyteClient as the plugin does, from an activity. */
fun newClient(): DyteClient = DyteClientBuilder(Robolectric.buildActivity(Activity::class.java).setup().get()).build()

/** A DyteSink that keeps a copy of each call-details map it gets (the listeners reuse their map). */
class RecordingSink : DyteSink {
    // Each entry is its own copy, so later changes to the listener's map do not alter it.
    val events = mutableListOf<Map<String, Any?>>()

    override fun success(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        events.add(HashMap(result as Map<String, Any?>))
    }

    // Any error call fails the test, so a test with this sink checks success calls only.
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        fail("unexpected error $errorCode: $errorMessage")
    }

    fun names() = events.map { it["name"] }

    @Suppress("UNCHECKED_CAST")
    fun args(name: String) = events.last { it["name"] == name }["args"] as Map<String, Any?>
}
