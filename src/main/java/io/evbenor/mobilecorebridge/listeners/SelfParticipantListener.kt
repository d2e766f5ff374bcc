/*
 * Relays events about the local participant to a DyteSink: device and audio/video toggles,
 * permissions, removal, wait list, room messages, screen share, stage and camera changes. Each
 * handler runs the interface default, then calls flush() and addMethodName on one shared builder,
 * adds any arguments, and sends build() of that same builder via sink.success. Argument values are
 * first turned into maps, strings or booleans: enums become fixed lowercase strings or toString()
 * text, and model objects go through toMap().
 */
package io.evbenor.mobilecorebridge.listeners

import io.evbenor.core.controllers.StageStatus
import io.evbenor.core.listeners.DyteSelfEventsListener
import io.evbenor.core.models.DyteSelfParticipant
import io.evbenor.core.models.DyteVideoDevice
import io.evbenor.core.models.WaitListStatus
import io.evbenor.mobilecorebridge.CallDetailsBuilder
import io.evbenor.mobilecorebridge.DyteSink

class SelfParticipantListener(private val sink: DyteSink) : DyteSelfEventsListener {
    /**
     * Shared by every handler; each one starts by calling flush() on it before naming its event.
     */
    private val callDetailsBuilder = CallDetailsBuilder()
    override fun onAudioDevicesUpdated() {
        super.onAudioDevicesUpdated()
        callDetailsBuilder.flush().addMethodName("onAudioDevicesUpdated")
        sink.success(callDetailsBuilder.build())
    }

    override fun onAudioUpdate(audioEnabled: Boolean) {
        super.onAudioUpdate(audioEnabled)
        // The boolean is sent as-is; for example, muting gives {"audioEnabled": false}.
        callDetailsBuilder.flush().addMethodName("onAudioUpdate").addArguments(hashMapOf("audioEnabled" to audioEnabled))
        sink.success(callDetailsBuilder.build())
    }

    override fun onMeetingRoomJoinedWithoutCameraPermission() {
        super.onMeetingRoomJoinedWithoutCameraPermission()
        callDetailsBuilder.flush().addMethodName("onMeetingRoomJoinedWithoutCameraPermission")
        sink.success(callDetailsBuilder.build())
    }

    override fun onMeetingRoomJoinedWithoutMicPermission() {
        super.onMeetingRoomJoinedWithoutMicPermission()
        callDetailsBuilder.flush().addMethodName("onMeetingRoomJoinedWithoutMicPermission")
        sink.success(callDetailsBuilder.build())
    }

    override fun onProximityChanged(isNear: Boolean) {
        super.onProximityChanged(isNear)
        callDetailsBuilder.flush().addMethodName("onProximityChanged").addArguments(hashMapOf("isNear" to isNear))
        sink.success(callDetailsBuilder.build())
    }

    override fun onRemovedFromMeeting() {
        super.onRemovedFromMeeting()
        callDetailsBuilder.flush().addMethodName("onRemovedFromMeeting")
        sink.success(callDetailsBuilder.build())
    }

    override fun onUpdate(participant: DyteSelfParticipant) {
        super.onUpdate(participant)
        // participant.toMap() runs twice: once for the full map and once to pull its
        // "selfPermissions" entry into a top-level argument. That entry therefore appears both
        // nested and at the top, and if the map has no such key the top-level value is null.
        callDetailsBuilder.flush().addMethodName("onUpdate").addArguments(hashMapOf("participant" to participant.toMap(),
            "selfPermissions" to participant.toMap()["selfPermissions"]))
        sink.success(callDetailsBuilder.build())
    }

    override fun onVideoUpdate(videoEnabled: Boolean) {
        super.onVideoUpdate(videoEnabled)
        callDetailsBuilder.flush().addMethodName("onVideoUpdate").addArguments(hashMapOf("videoEnabled" to videoEnabled))
        sink.success(callDetailsBuilder.build())
    }

    override fun onWaitListStatusUpdate(waitListStatus: WaitListStatus) {
        super.onWaitListStatusUpdate(waitListStatus)
        // Maps each wait-list state to a lowercase string; for example, WAITING becomes "waiting"
        // and is sent as {"waitlistStatus": "waiting"}. As a when expression it must cover every
        // status, so a new one needs its own branch.
        val status = when (waitListStatus) {
            WaitListStatus.WAITING -> "waiting"
            WaitListStatus.ACCEPTED -> "accepted"
            WaitListStatus.REJECTED -> "rejected"
            WaitListStatus.NONE -> "none"
        }
        callDetailsBuilder.flush().addMethodName("onWaitListStatusUpdate").addArguments(hashMapOf("waitlistStatus" to status))
        sink.success(callDetailsBuilder.build())
    }

    override fun onRoomMessage(type: String, payload: Map<String, *>) {
        super.onRoomMessage(type, payload)
        // The payload map is passed through unchanged, with no copying or conversion here,
        // alongside the message type string.
        callDetailsBuilder.flush().addMethodName("onRoomMessage") .addArguments(hashMapOf("type" to type, "payload" to payload))
        sink.success(callDetailsBuilder.build())
    }

    override fun onScreenShareStartFailed(reason: String) {
        super.onScreenShareStartFailed(reason)
        callDetailsBuilder.flush().addMethodName("onScreenShareStartFailed").addArguments(hashMapOf("reason" to reason))
        sink.success(callDetailsBuilder.build())
    }

    override fun onScreenShareStarted() {
        super.onScreenShareStarted()
        callDetailsBuilder.flush().addMethodName("onScreenShareStarted")
        sink.success(callDetailsBuilder.build())
    }

    override fun onScreenShareStopped() {
        super.onScreenShareStopped()
        callDetailsBuilder.flush().addMethodName("onScreenShareStopped")
        sink.success(callDetailsBuilder.build())
    }

    override fun onStageStatusUpdated(stageStatus: StageStatus) {
        super.onStageStatusUpdated(stageStatus)
        // Unlike the wait-list status, the stage status is sent via toString(), so the receiver
        // sees that type's own string form rather than a mapped value.
        callDetailsBuilder.flush().addMethodName("onStageStatusUpdated").addArguments(hashMapOf("stageStatus" to stageStatus.toString()))
        sink.success(callDetailsBuilder.build())
    }

    override fun onVideoDeviceChanged(videoDevice: DyteVideoDevice) {
        super.onVideoDeviceChanged(videoDevice)
        // The device is flattened with toMap() before sending.
        callDetailsBuilder.flush().addMethodName("onVideoDeviceChanged").addArguments(hashMapOf("videoDevice" to videoDevice.toMap()))
        sink.success(callDetailsBuilder.build())
    }
}
