// Stand-in for the core meeting SDK (io.evbenor.core), which can't be had here: the meeting is held in
// memory on this device, written from the bridge's own calls. See shared/core-stand-in.md and the README.
package io.evbenor.core

import android.app.Activity
import io.evbenor.core.controllers.DyteLiveStream
import io.evbenor.core.controllers.DyteRecording
import io.evbenor.core.controllers.DyteStage
import io.evbenor.core.feat.DyteChat
import io.evbenor.core.feat.DytePlugins
import io.evbenor.core.feat.DytePolls
import io.evbenor.core.listeners.DyteChatEventsListener
import io.evbenor.core.listeners.DyteDataUpdateListener
import io.evbenor.core.listeners.DyteLiveStreamEventsListener
import io.evbenor.core.listeners.DyteMeetingRoomEventsListener
import io.evbenor.core.listeners.DyteParticipantEventsListener
import io.evbenor.core.listeners.DytePluginEventsListener
import io.evbenor.core.listeners.DytePollEventsListener
import io.evbenor.core.listeners.DyteRecordingEventsListener
import io.evbenor.core.listeners.DyteSelfEventsListener
import io.evbenor.core.listeners.DyteStageEventListener
import io.evbenor.core.listeners.DyteWaitlistEventsListener
import io.evbenor.core.models.DyteMeetingInfo
import io.evbenor.core.models.DyteMeetingInfoV2
import io.evbenor.core.models.DyteRoomParticipants
import io.evbenor.core.models.DyteSelfParticipant
import java.util.UUID
import kotlin.reflect.KClass

object DyteMeetingBuilder {
    fun build(activity: Activity): DyteMobileClient = DyteMobileClient(activity)
}

class DyteMobileClient internal constructor(val activity: Activity) {
    internal val listeners = HashMap<KClass<*>, MutableList<Any>>()
    internal var roomName: String? = null
    internal var authToken: String? = null

    val localUser = DyteSelfParticipant(this, UUID.randomUUID().toString())
    val participants = DyteRoomParticipants(this)
    val meta = DyteMeta(this)
    val chat = DyteChat(this)
    val polls = DytePolls(this)
    val plugins = DytePlugins(this)
    val recording = DyteRecording(this)
    val liveStream = DyteLiveStream(this)
    val stage = DyteStage(this)

    fun init(meetingInfo: DyteMeetingInfo) = init(meetingInfo.roomName, meetingInfo.authToken)

    fun init(meetingInfo: DyteMeetingInfoV2) = init(null, meetingInfo.authToken)

    private fun init(roomName: String?, authToken: String) {
        tell<DyteMeetingRoomEventsListener> { it.onMeetingInitStarted() }
        if (authToken.isBlank()) {
            tell<DyteMeetingRoomEventsListener> { it.onMeetingInitFailed(IllegalArgumentException("auth token is blank")) }
            return
        }
        this.roomName = roomName
        this.authToken = authToken
        tell<DyteMeetingRoomEventsListener> { it.onMeetingInitCompleted() }
    }

    fun joinRoom() {
        tell<DyteMeetingRoomEventsListener> { it.onMeetingRoomJoinStarted() }
        if (authToken == null) {
            tell<DyteMeetingRoomEventsListener> { it.onMeetingRoomJoinFailed(IllegalStateException("meeting is not initialised")) }
            return
        }
        participants.joined.add(localUser)
        tell<DyteMeetingRoomEventsListener> { it.onMeetingRoomJoinCompleted() }
    }

    fun leaveRoom() {
        tell<DyteMeetingRoomEventsListener> { it.onMeetingRoomLeaveStarted() }
        participants.joined.clear()
        tell<DyteMeetingRoomEventsListener> { it.onMeetingRoomLeaveCompleted() }
    }

    fun release() = listeners.clear()

    private inline fun <reified T : Any> add(listener: T) {
        listeners.getOrPut(T::class) { mutableListOf() }.add(listener)
    }

    private inline fun <reified T : Any> remove(listener: T) {
        listeners[T::class]?.remove(listener)
    }

    internal inline fun <reified T : Any> tell(event: (T) -> Unit) {
        listeners[T::class].orEmpty().toList().forEach { event(it as T) }
    }

    fun addMeetingRoomEventsListener(listener: DyteMeetingRoomEventsListener) = add(listener)
    fun removeMeetingRoomEventsListener(listener: DyteMeetingRoomEventsListener) = remove(listener)
    fun addParticipantEventsListener(listener: DyteParticipantEventsListener) = add(listener)
    fun removeParticipantEventsListener(listener: DyteParticipantEventsListener) = remove(listener)
    fun addSelfEventsListener(listener: DyteSelfEventsListener) = add(listener)
    fun removeSelfEventsListener(listener: DyteSelfEventsListener) = remove(listener)
    fun addPluginEventsListener(listener: DytePluginEventsListener) = add(listener)
    fun removePluginEventsListener(listener: DytePluginEventsListener) = remove(listener)
    fun addChatEventsListener(listener: DyteChatEventsListener) = add(listener)
    fun removeChatEventsListener(listener: DyteChatEventsListener) = remove(listener)
    fun addPollEventsListener(listener: DytePollEventsListener) = add(listener)
    fun removePollEventsListener(listener: DytePollEventsListener) = remove(listener)
    fun addDataUpdateListener(listener: DyteDataUpdateListener) = add(listener)
    fun removeDataUpdateListener(listener: DyteDataUpdateListener) = remove(listener)
    fun addRecordingEventsListener(listener: DyteRecordingEventsListener) = add(listener)
    fun removeRecordingEventsListener(listener: DyteRecordingEventsListener) = remove(listener)
    fun addWaitlistEventsListener(listener: DyteWaitlistEventsListener) = add(listener)
    fun removeWaitlistEventsListener(listener: DyteWaitlistEventsListener) = remove(listener)
    fun addStageEventsListener(listener: DyteStageEventListener) = add(listener)
    fun removeStageEventsListener(listener: DyteStageEventListener) = remove(listener)
    fun addLiveStreamEventsListener(listener: DyteLiveStreamEventsListener) = add(listener)
    fun removeLiveStreamEventsListener(listener: DyteLiveStreamEventsListener) = remove(listener)
}

class DyteMeta internal constructor(private val client: DyteMobileClient) {
    fun toMap(): Map<String, Any> = buildMap {
        client.roomName?.let { put("roomName", it) }
        client.authToken?.let { put("authToken", it) }
    }
}
