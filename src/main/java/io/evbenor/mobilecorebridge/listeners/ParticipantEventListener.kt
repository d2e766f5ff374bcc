/*
 * Forwards each participant event from the meeting core to a DyteSink as a call record made of the
 * callback's name plus a map of its arguments, with participant objects turned into maps. One
 * CallDetailsBuilder field is shared by every callback. Each callback runs the listener's default
 * body, then calls flush, addMethodName and addArguments, then passes the result of build to
 * sink.success. Because the builder is shared, one callback's sequence has to finish before
 * another callback uses it. Argument keys match the Kotlin parameter names, and callbacks with no
 * parameters, such as onNoActiveSpeaker, add a method name only.
 */
package io.evbenor.mobilecorebridge.listeners

import io.evbenor.core.feat.DyteMeetingParticipant
import io.evbenor.core.listeners.DyteParticipantEventsListener
import io.evbenor.core.models.DyteJoinedMeetingParticipant
import io.evbenor.core.models.DyteParticipant
import io.evbenor.core.models.DyteRoomParticipants
import io.evbenor.mobilecorebridge.CallDetailsBuilder
import io.evbenor.mobilecorebridge.DyteSink

class ParticipantEventListener(private val sink: DyteSink) : DyteParticipantEventsListener {
    /**
     * All callbacks reuse this builder rather than creating one per event, and each callback calls
     * flush on it before adding new details.
     */
    private val callDetailsBuilder: CallDetailsBuilder = CallDetailsBuilder()
    override fun onActiveParticipantsChanged(active: List<DyteJoinedMeetingParticipant>) {
        // Runs the interface's default body first; the forwarded record is built only after it
        // returns.
        super.onActiveParticipantsChanged(active)
        // The list arrives as a single 'active' entry holding one map per participant, in the same
        // order. An empty list is sent as an empty list rather than being left out.
        callDetailsBuilder.flush().addMethodName("onActiveParticipantsChanged").addArguments(
                hashMapOf(
                        "active" to active.map { it.toMap() }
                )
        )

        sink.success(callDetailsBuilder.build())
    }

    override fun onActiveSpeakerChanged(participant: DyteJoinedMeetingParticipant) {
        super.onActiveSpeakerChanged(participant)
        callDetailsBuilder.flush().addMethodName("onActiveSpeakerChanged").addArguments(
                hashMapOf(
                    "participant" to participant.toMap()
                )
        )

        sink.success(callDetailsBuilder.build())
    }

    override fun onAudioUpdate(audioEnabled: Boolean, participant: DyteMeetingParticipant) {
        super.onAudioUpdate(audioEnabled, participant)
        // The flag and the participant go into one argument map, so the receiver gets audioEnabled
        // together with the participant it refers to.
        callDetailsBuilder.flush().addMethodName("onAudioUpdate").addArguments(
                hashMapOf(
                    "audioEnabled" to audioEnabled,
                        "participant" to participant.toMap()
                )
        )

        sink.success(callDetailsBuilder.build())
    }

    override fun onNoActiveSpeaker() {
        super.onNoActiveSpeaker()
        // There is no addArguments call here, so the record carries only the method name.
        callDetailsBuilder.flush().addMethodName("onNoActiveSpeaker")
        sink.success(callDetailsBuilder.build())
    }

    override fun onParticipantJoin(participant: DyteJoinedMeetingParticipant) {
        super.onParticipantJoin(participant)
        callDetailsBuilder.flush().addMethodName("onParticipantJoin").addArguments(
                hashMapOf(
                    "participant" to participant.toMap()
                )
        )

        sink.success(callDetailsBuilder.build())
    }

    override fun onParticipantLeave(participant: DyteJoinedMeetingParticipant) {
        super.onParticipantLeave(participant)

        callDetailsBuilder.flush().addMethodName("onParticipantLeave").addArguments(
                hashMapOf(
                    "participant" to participant.toMap()
                )
        )

        sink.success(callDetailsBuilder.build())
    }

    override fun onParticipantPinned(participant: DyteJoinedMeetingParticipant) {
        super.onParticipantPinned(participant)

        callDetailsBuilder.flush().addMethodName("onParticipantPinned").addArguments(
                hashMapOf(
                        "participant" to participant.toMap()
                )
        )

        sink.success(callDetailsBuilder.build())
    }

    override fun onParticipantUnpinned(participant: DyteJoinedMeetingParticipant) {
        super.onParticipantUnpinned(participant)

        callDetailsBuilder.flush().addMethodName("onParticipantUnpinned").addArguments(
                hashMapOf(
                        "participant" to participant.toMap()
                )
        )
        sink.success(callDetailsBuilder.build())
    }

    override fun onScreenShareEnded(participant: DyteJoinedMeetingParticipant) {
        super.onScreenShareEnded(participant)

        callDetailsBuilder.flush().addMethodName("onScreenShareEnded").addArguments(
                hashMapOf(
                        "participant" to participant.toMap()
                )
        )

        sink.success(callDetailsBuilder.build())
    }

    override fun onScreenShareStarted(participant: DyteJoinedMeetingParticipant) {
        super.onScreenShareStarted(participant)
        callDetailsBuilder.flush().addMethodName("onScreenShareStarted").addArguments(
                hashMapOf(
                        "participant" to participant.toMap()
                )
        )

        sink.success(callDetailsBuilder.build())
    }

    override fun onScreenSharesUpdated() {
        super.onScreenSharesUpdated()
        callDetailsBuilder.flush().addMethodName("onScreenSharesUpdated")
        sink.success(callDetailsBuilder.build())
    }

    /**
     * Receives the whole room's participant set and sends it under the single key 'participants'.
     */
    override fun onUpdate(participants: DyteRoomParticipants) {
        super.onUpdate(participants)
        callDetailsBuilder.flush().addMethodName("onUpdate").addArguments(
                hashMapOf(
                    "participants" to participants.toMap()
                )
        )
        sink.success(callDetailsBuilder.build())
    }

    override fun onVideoUpdate(videoEnabled: Boolean, participant: DyteMeetingParticipant) {
        super.onVideoUpdate(videoEnabled, participant)
        callDetailsBuilder.flush().addMethodName("onVideoUpdate").addArguments(
                hashMapOf(
                    "videoEnabled" to videoEnabled,
                        "participant" to participant.toMap()
                )
        )
        sink.success(callDetailsBuilder.build())
    }

    override fun onAllParticipantsUpdated(allParticipants: List<DyteParticipant>) {
        super.onAllParticipantsUpdated(allParticipants)

        // Unlike the other callbacks, this one converts participants with mapDyteParticipant
        // rather than toMap, so each entry holds only the four fields listed there.
        callDetailsBuilder.flush().addMethodName("onAllParticipantsUpdated").addArguments(
            hashMapOf(
                "allParticipants" to allParticipants.map {
                    mapDyteParticipant(it)
                }
            )
        )

        sink.success(callDetailsBuilder.build())

    }
    /**
     * Builds a four-key map of userId, name, customParticipantId and picture. The declared
     * Map<String, Any> return type means none of these values can be null here. It is public, but
     * in this class only onAllParticipantsUpdated calls it.
     */
    fun mapDyteParticipant(participant: DyteParticipant): Map<String, Any> {
        return hashMapOf(
            "userId" to participant.userId,
            "name" to participant.name,
            "customParticipantId" to participant.customParticipantId,
            "picture" to participant.picture
        )
    }

}
