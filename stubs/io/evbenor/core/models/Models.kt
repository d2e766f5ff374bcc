// Stand-in for the core meeting SDK (io.evbenor.core.models): the meeting's info, devices and participants,
// held in memory on this device. See shared/core-stand-in.md and the README.
package io.evbenor.core.models

import io.evbenor.core.DyteMobileClient
import io.evbenor.core.controllers.StageStatus
import io.evbenor.core.feat.DyteMeetingParticipant
import io.evbenor.core.feat.DyteWaitlistedParticipant
import io.evbenor.core.listeners.DyteParticipantEventsListener
import io.evbenor.core.listeners.DyteParticipantUpdateListener
import io.evbenor.core.listeners.DyteSelfEventsListener
import io.evbenor.core.listeners.DyteWaitlistEventsListener
import io.evbenor.core.network.info.SelfPermissions

class DyteMeetingInfo(val roomName: String, val authToken: String)

class DyteMeetingInfoV2(val authToken: String)

enum class ActiveTabType { SCREENSHARE, PLUGIN }

enum class WaitListStatus { NONE, WAITING, ACCEPTED, REJECTED }

class DyteParticipant(val userId: String, val name: String, val customParticipantId: String, val picture: String)

abstract class DyteAndroidDevice(val id: String, val type: String) {
    fun toMap(): Map<String, Any> = mapOf("id" to id, "type" to type)
}

class DyteAudioDevice(id: String, type: String) : DyteAndroidDevice(id, type)

class DyteVideoDevice(id: String, type: String) : DyteAndroidDevice(id, type)

open class DyteJoinedMeetingParticipant internal constructor(client: DyteMobileClient, id: String, name: String) :
    DyteMeetingParticipant(client, id, name) {
    var stageStatus = StageStatus.OFF_STAGE
        internal set

    fun pin() {
        client.participants.pinned = this
        client.tell<DyteParticipantEventsListener> { it.onParticipantPinned(this) }
        updateListeners.toList().forEach { it.onPinned() }
    }

    fun unpin() {
        client.participants.pinned = null
        client.tell<DyteParticipantEventsListener> { it.onParticipantUnpinned(this) }
        updateListeners.toList().forEach { it.onUnpinned() }
    }

    open fun disableAudio() = setAudio(false)

    open fun disableVideo() = setVideo(false)

    fun kick() {
        client.participants.joined.remove(this)
        client.tell<DyteParticipantEventsListener> { it.onParticipantLeave(this) }
    }
}

class DyteSelfParticipant internal constructor(client: DyteMobileClient, id: String) :
    DyteJoinedMeetingParticipant(client, id, "") {
    val permissions = SelfPermissions()
    val audioDevices = listOf(DyteAudioDevice("microphone", "MICROPHONE"), DyteAudioDevice("speaker", "SPEAKER"))
    val videoDevices = listOf(DyteVideoDevice("front", "FRONT"), DyteVideoDevice("rear", "REAR"))
    var selectedAudioDevice: DyteAudioDevice? = audioDevices.first()
        private set
    var selectedVideoDevice: DyteVideoDevice? = videoDevices.first()
        private set

    fun enableAudio() {
        client.tell<DyteSelfEventsListener> { it.onAudioUpdate(true) }
        setAudio(true)
    }

    override fun disableAudio() {
        client.tell<DyteSelfEventsListener> { it.onAudioUpdate(false) }
        setAudio(false)
    }

    fun enableVideo() {
        client.tell<DyteSelfEventsListener> { it.onVideoUpdate(true) }
        setVideo(true)
    }

    override fun disableVideo() {
        client.tell<DyteSelfEventsListener> { it.onVideoUpdate(false) }
        setVideo(false)
    }

    fun setDisplayName(name: String) {
        this.name = name
        client.tell<DyteSelfEventsListener> { it.onUpdate(this) }
    }

    fun setAudioDevice(device: DyteAudioDevice) {
        selectedAudioDevice = device
    }

    fun setVideoDevice(device: DyteVideoDevice) {
        if (device == selectedVideoDevice) return
        selectedVideoDevice = device
        client.tell<DyteSelfEventsListener> { it.onVideoDeviceChanged(device) }
    }

    fun switchCamera() = setVideoDevice(videoDevices.first { it != selectedVideoDevice })

    fun enableScreenshare() = client.tell<DyteSelfEventsListener> { it.onScreenShareStarted() }

    fun disableScreenshare() = client.tell<DyteSelfEventsListener> { it.onScreenShareStopped() }

    override fun toMap(): Map<String, Any> = super.toMap() + ("selfPermissions" to permissions.toMap())
}

class DyteRoomParticipants internal constructor(private val client: DyteMobileClient) {
    val joined = mutableListOf<DyteJoinedMeetingParticipant>()
    val waitlisted = mutableListOf<DyteWaitlistedParticipant>()
    var pinned: DyteJoinedMeetingParticipant? = null
        internal set
    private var page = 0
    private var cacheEnabled = false

    /** Server's part: a peer joins the meeting. */
    fun peerJoined(id: String, name: String): DyteJoinedMeetingParticipant {
        val peer = DyteJoinedMeetingParticipant(client, id, name)
        joined.add(peer)
        client.tell<DyteParticipantEventsListener> { it.onParticipantJoin(peer) }
        return peer
    }

    /** Server's part: a peer asks to be let in and waits. */
    fun peerWaiting(id: String, name: String): DyteWaitlistedParticipant {
        val peer = DyteWaitlistedParticipant(client, id, name)
        waitlisted.add(peer)
        client.tell<DyteWaitlistEventsListener> { it.onWaitListParticipantJoined(peer) }
        return peer
    }

    fun enableCache() {
        cacheEnabled = true
    }

    fun disableCache() {
        cacheEnabled = false
    }

    fun setPage(pageNumber: Int) {
        page = pageNumber
        client.tell<DyteParticipantEventsListener> { it.onUpdate(this) }
    }

    private fun peers() = joined.filter { it != client.localUser }

    fun kickAll() = peers().forEach { it.kick() }

    fun disableAllAudio() = peers().forEach { it.disableAudio() }

    fun disableAllVideo() = peers().forEach { it.disableVideo() }

    fun broadcastMessage(type: String, payload: Map<String, *>) =
        client.tell<DyteSelfEventsListener> { it.onRoomMessage(type, payload) }

    fun toMap(): Map<String, Any?> = mapOf(
        "joined" to joined.map { it.toMap() },
        "waitlisted" to waitlisted.map { it.toMap() },
        "pinned" to pinned?.id,
        "page" to page,
        "cacheEnabled" to cacheEnabled,
    )
}
