/*
 * Relays waiting-list events from the core listener to a DyteSink. Each of the four handlers calls
 * the interface default, resets the shared builder with flush(), names the message after itself,
 * adds the waitlisted participant's toMap() form under the key "participant", and sends build()
 * through sink.success.
 */
package io.evbenor.mobilecorebridge.listeners

import io.evbenor.core.feat.DyteWaitlistedParticipant
import io.evbenor.core.listeners.DyteWaitlistEventsListener
import io.evbenor.mobilecorebridge.CallDetailsBuilder
import io.evbenor.mobilecorebridge.DyteSink

class WaitingRoomEventsListener(private var sink: DyteSink): DyteWaitlistEventsListener {
    /**
     * All handlers share this builder, so one event's flush, set and build steps must complete
     * before another handler uses it.
     */
    private val callDetailsBuilder = CallDetailsBuilder()

    override fun onWaitListParticipantAccepted(participant: DyteWaitlistedParticipant) {
        super.onWaitListParticipantAccepted(participant)
        // The argument map always holds exactly one entry, and the accepted, closed, joined and
        // rejected messages differ only in method name.
        callDetailsBuilder
            .flush()
            .addMethodName("onWaitListParticipantAccepted")
            .addArguments(hashMapOf("participant" to participant.toMap()))
        sink.success(callDetailsBuilder.build())
    }

    override fun onWaitListParticipantClosed(participant: DyteWaitlistedParticipant) {
        super.onWaitListParticipantClosed(participant)
        callDetailsBuilder
            .flush()
            .addMethodName("onWaitListParticipantClosed")
            .addArguments(hashMapOf("participant" to participant.toMap()))
        sink.success(callDetailsBuilder.build())
    }

    override fun onWaitListParticipantJoined(participant: DyteWaitlistedParticipant) {
        super.onWaitListParticipantJoined(participant)
        callDetailsBuilder
            .flush()
            .addMethodName("onWaitListParticipantJoined")
            .addArguments(hashMapOf("participant" to participant.toMap()))
        sink.success(callDetailsBuilder.build())
    }

    override fun onWaitListParticipantRejected(participant: DyteWaitlistedParticipant) {
        super.onWaitListParticipantRejected(participant)
        callDetailsBuilder
            .flush()
            .addMethodName("onWaitListParticipantRejected")
            .addArguments(hashMapOf("participant" to participant.toMap()))
        sink.success(callDetailsBuilder.build())
    }
}
