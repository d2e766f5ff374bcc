/*
 * Forwards stage and presenting events from the core meeting listener to a DyteSink, one message
 * per event. Every handler resets the single shared CallDetailsBuilder with flush(), sets a method
 * name equal to its own name, adds a one-entry argument map when the event carries data, and
 * passes build() to sink.success. Participants are sent in their toMap() form, so the sink
 * receives plain maps and strings rather than core model objects. Because all handlers reuse one
 * builder field, each handler's flush, set and build sequence must finish before another handler
 * starts.
 */
package io.evbenor.mobilecorebridge.listeners

import io.evbenor.core.controllers.StageStatus
import io.evbenor.core.listeners.DyteStageEventListener
import io.evbenor.core.models.DyteJoinedMeetingParticipant
import io.evbenor.mobilecorebridge.CallDetailsBuilder
import io.evbenor.mobilecorebridge.DyteSink

/**
 * The sink receives every message this listener produces, and each handler sends directly without
 * returning anything to its caller.
 */
class StageEventsListener(private var sink: DyteSink): DyteStageEventListener {
    /**
     * One builder serves all handlers, so each handler starts from flush() before adding its own
     * method name and arguments.
     */
    private val callDetailsBuilder = CallDetailsBuilder()

    /**
     * No arguments are added here, so the message carries only the method name.
     */
    override fun onAddedToStage() {
        super.onAddedToStage()
        callDetailsBuilder.flush().addMethodName("onAddedToStage")
        sink.success(callDetailsBuilder.build())
    }

    override fun onPresentRequestClosed(participant: DyteJoinedMeetingParticipant) {
        super.onPresentRequestClosed(participant)
        // A receiver looks up the participant under the key "participant", and the value is the
        // result of toMap(), not the object itself.
        callDetailsBuilder
            .flush()
            .addMethodName("onPresentRequestClosed")
            .addArguments(hashMapOf("participant" to participant.toMap()))
        sink.success(callDetailsBuilder.build())
    }

    override fun onPresentRequestReceived() {
        super.onPresentRequestReceived()
        callDetailsBuilder
            .flush()
            .addMethodName("onPresentRequestReceived")
        sink.success(callDetailsBuilder.build())
    }

    override fun onPresentRequestAccepted(participant: DyteJoinedMeetingParticipant) {
        callDetailsBuilder
            .flush()
            .addMethodName("onPresentRequestAccepted")
            .addArguments(hashMapOf("participant" to participant.toMap()))
        sink.success(callDetailsBuilder.build())
    }

    override fun onPresentRequestAdded(participant: DyteJoinedMeetingParticipant) {
        super.onPresentRequestAdded(participant)
        callDetailsBuilder
            .flush()
            .addMethodName("onPresentRequestAdded")
            .addArguments(hashMapOf("participant" to participant.toMap()))
        sink.success(callDetailsBuilder.build())
    }

    override fun onPresentRequestRejected(participant: DyteJoinedMeetingParticipant) {
        super.onPresentRequestRejected(participant)
        callDetailsBuilder
            .flush()
            .addMethodName("onPresentRequestRejected")
            .addArguments(hashMapOf("participant" to participant.toMap()))
        sink.success(callDetailsBuilder.build())
    }

    override fun onPresentRequestWithdrawn(participant: DyteJoinedMeetingParticipant) {
        super.onPresentRequestWithdrawn(participant)
        callDetailsBuilder
            .flush()
            .addMethodName("onPresentRequestWithdrawn")
            .addArguments(hashMapOf("participant" to participant.toMap()))
        sink.success(callDetailsBuilder.build())
    }

    override fun onStageRequestsUpdated(accessRequests: List<DyteJoinedMeetingParticipant>) {
        super.onStageRequestsUpdated(accessRequests)
        // Participants are mapped in list order, so the argument is a list of maps as long as
        // accessRequests; an empty list sends an empty list under the key rather than omitting it.
        callDetailsBuilder
            .flush()
            .addMethodName("onStageRequestsUpdated")
            .addArguments(hashMapOf("accessRequests" to accessRequests.map { it.toMap() }))
        sink.success(callDetailsBuilder.build())
    }

    override fun onRemovedFromStage() {
        super.onRemovedFromStage()
        callDetailsBuilder
            .flush()
            .addMethodName("onRemovedFromStage")
        sink.success(callDetailsBuilder.build())
    }

    override fun onParticipantRemovedFromStage(participant: DyteJoinedMeetingParticipant) {
        super.onParticipantRemovedFromStage(participant)
        callDetailsBuilder
            .flush()
            .addMethodName("onParticipantRemovedFromStage")
            .addArguments(hashMapOf("participant" to participant.toMap()))
        sink.success(callDetailsBuilder.build())
    }

    override fun onStageStatusUpdated(stageStatus: StageStatus) {
        super.onStageStatusUpdated(stageStatus)
        // The status is sent as its toString() text, so a receiver compares strings, and any
        // change to how StageStatus prints changes what is sent.
        callDetailsBuilder
            .flush()
            .addMethodName("onStageStatusUpdated")
            .addArguments(hashMapOf("stageStatus" to stageStatus.toString()))
        sink.success(callDetailsBuilder.build())
    }

    override fun onParticipantStartedPresenting(participant: DyteJoinedMeetingParticipant) {
        super.onParticipantStartedPresenting(participant)
        // The start and stop presenting messages use the same key and shape and differ only in
        // method name.
        callDetailsBuilder
            .flush()
            .addMethodName("onParticipantStartedPresenting")
            .addArguments(hashMapOf("participant" to participant.toMap()))
        sink.success(callDetailsBuilder.build())
    }

    override fun onParticipantStoppedPresenting(participant: DyteJoinedMeetingParticipant) {
        super.onParticipantStoppedPresenting(participant)
        callDetailsBuilder
            .flush()
            .addMethodName("onParticipantStoppedPresenting")
            .addArguments(hashMapOf("participant" to participant.toMap()))
        sink.success(callDetailsBuilder.build())
    }
}
