/*
 * Forwards update events for a single participant to a DyteSink, sending one record per callback.
 * Every callback calls flush on the shared CallDetailsBuilder, names the event, and passes the
 * result of build to sink.success. Only onAudioUpdate, onVideoUpdate and onUpdate add arguments.
 * Method names such as onAudioUpdate and onUpdate also occur in ParticipantEventListener, and the
 * record itself holds only the name and arguments, so it does not say which listener sent it.
 */
package io.evbenor.mobilecorebridge.listeners

import io.evbenor.core.feat.DyteMeetingParticipant
import io.evbenor.core.listeners.DyteParticipantUpdateListener
import io.evbenor.mobilecorebridge.CallDetailsBuilder
import io.evbenor.mobilecorebridge.DyteSink

class ParticipantUpdateEventsListener(private val sink: DyteSink) : DyteParticipantUpdateListener {

    private val callDetailsBuilder: CallDetailsBuilder = CallDetailsBuilder()


    override fun onAudioUpdate(isEnabled: Boolean) {
        super.onAudioUpdate(isEnabled)
        // Only the flag is sent, under 'isEnabled'; no participant map is attached.
        callDetailsBuilder.flush().addMethodName("onAudioUpdate").addArguments(
            hashMapOf(
                "isEnabled" to isEnabled
            )
        )
        sink.success(callDetailsBuilder.build())
    }

    override fun onPinned() {
        super.onPinned()
        // Events without parameters, such as this one, carry only the method name in the record.
        callDetailsBuilder.flush().addMethodName("onPinned")
        sink.success(callDetailsBuilder.build())
    }

    override fun onRemovedAsActiveSpeaker() {
        super.onRemovedAsActiveSpeaker()
        callDetailsBuilder.flush().addMethodName("onRemovedAsActiveSpeaker")
        sink.success(callDetailsBuilder.build())
    }

    override fun onScreenShareEnded() {
        super.onScreenShareEnded()
        callDetailsBuilder.flush().addMethodName("onScreenShareEnded")
        sink.success(callDetailsBuilder.build())
    }

    override fun onScreenShareStarted() {
        super.onScreenShareStarted()
        callDetailsBuilder.flush().addMethodName("onScreenShareStarted")
        sink.success(callDetailsBuilder.build())
    }

    override fun onSetAsActiveSpeaker() {
        super.onSetAsActiveSpeaker()
        callDetailsBuilder.flush().addMethodName("onSetAsActiveSpeaker")
        sink.success(callDetailsBuilder.build())
    }

    override fun onUnpinned() {
        super.onUnpinned()
        callDetailsBuilder.flush().addMethodName("onUnpinned")
        sink.success(callDetailsBuilder.build())
    }

    override fun onUpdate(participant: DyteMeetingParticipant) {
        super.onUpdate(participant)
        // This is the only callback in this listener that sends a participant map, which it puts
        // under the key 'participant'.
        callDetailsBuilder.flush().addMethodName("onUpdate").addArguments(
            hashMapOf(
                "participant" to participant.toMap()
            )
        )

        sink.success(callDetailsBuilder.build())
    }

    override fun onVideoUpdate(isEnabled: Boolean) {
        super.onVideoUpdate(isEnabled)
        callDetailsBuilder.flush().addMethodName("onVideoUpdate").addArguments(
                hashMapOf(
                        "isEnabled" to isEnabled
                )
        )
        sink.success(callDetailsBuilder.build())
    }

}
