/*
 * Wraps the meeting that DyteMeetingBuilder builds from the given activity in a DyteClient.
 */
package io.evbenor.mobilecorebridge

import android.app.Activity
import io.evbenor.core.DyteMeetingBuilder

class DyteClientBuilder(private val activity: Activity) {
    fun build(): DyteClient {
        return DyteClient(DyteMeetingBuilder.build(activity));
    }
}
