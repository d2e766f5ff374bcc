// Stand-in for the core meeting SDK (io.evbenor.core.feat): the participants' base and the waiting room,
// held in memory on this device. See shared/core-stand-in.md and the README.
package io.evbenor.core.feat

import io.evbenor.core.DyteMobileClient
import io.evbenor.core.listeners.DyteParticipantEventsListener
import io.evbenor.core.listeners.DyteParticipantUpdateListener
import io.evbenor.core.listeners.DyteWaitlistEventsListener

open class DyteMeetingParticipant internal constructor(
    internal val client: DyteMobileClient,
    val id: String,
    name: String,
) {
    var name = name
        internal set
    var audioEnabled = false
        private set
    var videoEnabled = false
        private set
    internal val updateListeners = mutableListOf<DyteParticipantUpdateListener>()

    fun addParticipantUpdateListener(listener: DyteParticipantUpdateListener) {
        updateListeners.add(listener)
    }

    fun removeParticipantUpdateListener(listener: DyteParticipantUpdateListener) {
        updateListeners.remove(listener)
    }

    fun removeParticipantUpdateListeners() = updateListeners.clear()

    internal fun setAudio(enabled: Boolean) {
        audioEnabled = enabled
        client.tell<DyteParticipantEventsListener> { it.onAudioUpdate(enabled, this) }
        updateListeners.toList().forEach { it.onAudioUpdate(enabled) }
    }

    internal fun setVideo(enabled: Boolean) {
        videoEnabled = enabled
        client.tell<DyteParticipantEventsListener> { it.onVideoUpdate(enabled, this) }
        updateListeners.toList().forEach { it.onVideoUpdate(enabled) }
    }

    open fun toMap(): Map<String, Any> =
        mapOf("id" to id, "name" to name, "audioEnabled" to audioEnabled, "videoEnabled" to videoEnabled)
}

class DyteWaitlistedParticipant internal constructor(client: DyteMobileClient, id: String, name: String) :
    DyteMeetingParticipant(client, id, name) {

    fun acceptWaitListedRequest() {
        client.participants.waitlisted.remove(this)
        client.participants.peerJoined(id, name)
        client.tell<DyteWaitlistEventsListener> { it.onWaitListParticipantAccepted(this) }
    }

    fun rejectWaitListedRequest() {
        client.participants.waitlisted.remove(this)
        client.tell<DyteWaitlistEventsListener> { it.onWaitListParticipantRejected(this) }
    }
}
