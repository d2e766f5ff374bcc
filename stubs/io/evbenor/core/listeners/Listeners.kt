// Stand-in for the core meeting SDK's listener interfaces (io.evbenor.core.listeners): each method the bridge
// overrides has an empty default body. See shared/core-stand-in.md and the README.
package io.evbenor.core.listeners

import io.evbenor.core.controllers.DyteLivestreamData
import io.evbenor.core.controllers.DyteRecordingState
import io.evbenor.core.controllers.StageStatus
import io.evbenor.core.feat.DyteChatMessage
import io.evbenor.core.feat.DyteMeetingParticipant
import io.evbenor.core.feat.DytePlugin
import io.evbenor.core.feat.DytePollMessage
import io.evbenor.core.feat.DyteWaitlistedParticipant
import io.evbenor.core.models.ActiveTabType
import io.evbenor.core.models.DyteJoinedMeetingParticipant
import io.evbenor.core.models.DyteParticipant
import io.evbenor.core.models.DyteRoomParticipants
import io.evbenor.core.models.DyteSelfParticipant
import io.evbenor.core.models.DyteVideoDevice
import io.evbenor.core.models.WaitListStatus
import io.evbenor.core.network.info.DyteDesignToken
import io.evbenor.core.network.info.SelfPermissions

interface DyteMeetingRoomEventsListener {
    fun onMeetingInitStarted() {}
    fun onMeetingInitCompleted() {}
    fun onMeetingInitFailed(exception: Exception) {}
    fun onMeetingRoomJoinStarted() {}
    fun onMeetingRoomJoinCompleted() {}
    fun onMeetingRoomJoinFailed(exception: Exception) {}
    fun onMeetingRoomLeaveStarted() {}
    fun onMeetingRoomLeaveCompleted() {}
    fun onMeetingRoomDisconnected() {}
    fun onReconnectingToMeetingRoom() {}
    fun onReconnectedToMeetingRoom() {}
    fun onMeetingRoomReconnectionFailed() {}
    fun onConnectedToMeetingRoom() {}
    fun onConnectingToMeetingRoom() {}
    fun onDisconnectedFromMeetingRoom() {}
    fun onMeetingRoomConnectionFailed() {}
    fun onActiveTabUpdate(id: String, tabType: ActiveTabType) {}
}

interface DyteSelfEventsListener {
    fun onAudioDevicesUpdated() {}
    fun onAudioUpdate(audioEnabled: Boolean) {}
    fun onVideoUpdate(videoEnabled: Boolean) {}
    fun onMeetingRoomJoinedWithoutCameraPermission() {}
    fun onMeetingRoomJoinedWithoutMicPermission() {}
    fun onProximityChanged(isNear: Boolean) {}
    fun onRemovedFromMeeting() {}
    fun onUpdate(participant: DyteSelfParticipant) {}
    fun onWaitListStatusUpdate(waitListStatus: WaitListStatus) {}
    fun onRoomMessage(type: String, payload: Map<String, *>) {}
    fun onScreenShareStartFailed(reason: String) {}
    fun onScreenShareStarted() {}
    fun onScreenShareStopped() {}
    fun onStageStatusUpdated(stageStatus: StageStatus) {}
    fun onVideoDeviceChanged(videoDevice: DyteVideoDevice) {}
}

interface DyteParticipantEventsListener {
    fun onActiveParticipantsChanged(active: List<DyteJoinedMeetingParticipant>) {}
    fun onActiveSpeakerChanged(participant: DyteJoinedMeetingParticipant) {}
    fun onNoActiveSpeaker() {}
    fun onAudioUpdate(audioEnabled: Boolean, participant: DyteMeetingParticipant) {}
    fun onVideoUpdate(videoEnabled: Boolean, participant: DyteMeetingParticipant) {}
    fun onParticipantJoin(participant: DyteJoinedMeetingParticipant) {}
    fun onParticipantLeave(participant: DyteJoinedMeetingParticipant) {}
    fun onParticipantPinned(participant: DyteJoinedMeetingParticipant) {}
    fun onParticipantUnpinned(participant: DyteJoinedMeetingParticipant) {}
    fun onScreenShareStarted(participant: DyteJoinedMeetingParticipant) {}
    fun onScreenShareEnded(participant: DyteJoinedMeetingParticipant) {}
    fun onScreenSharesUpdated() {}
    fun onUpdate(participants: DyteRoomParticipants) {}
    fun onAllParticipantsUpdated(allParticipants: List<DyteParticipant>) {}
}

interface DyteParticipantUpdateListener {
    fun onAudioUpdate(isEnabled: Boolean) {}
    fun onVideoUpdate(isEnabled: Boolean) {}
    fun onPinned() {}
    fun onUnpinned() {}
    fun onSetAsActiveSpeaker() {}
    fun onRemovedAsActiveSpeaker() {}
    fun onScreenShareStarted() {}
    fun onScreenShareEnded() {}
    fun onUpdate(participant: DyteMeetingParticipant) {}
}

interface DyteWaitlistEventsListener {
    fun onWaitListParticipantJoined(participant: DyteWaitlistedParticipant) {}
    fun onWaitListParticipantAccepted(participant: DyteWaitlistedParticipant) {}
    fun onWaitListParticipantRejected(participant: DyteWaitlistedParticipant) {}
    fun onWaitListParticipantClosed(participant: DyteWaitlistedParticipant) {}
}

interface DyteChatEventsListener {
    fun onNewChatMessage(message: DyteChatMessage) {}
    fun onChatUpdates(messages: List<DyteChatMessage>) {}
}

interface DytePollEventsListener {
    fun onNewPoll(poll: DytePollMessage) {}
    fun onPollUpdates(pollMessages: List<DytePollMessage>) {}
}

interface DytePluginEventsListener {
    fun onPluginActivated(plugin: DytePlugin) {}
    fun onPluginDeactivated(plugin: DytePlugin) {}
    fun onPluginFileRequest(plugin: DytePlugin) {}
    fun onPluginMessage(plugin: DytePlugin, eventName: String, data: Any?) {}
}

interface DyteRecordingEventsListener {
    fun onMeetingRecordingStarted() {}
    fun onMeetingRecordingEnded() {}
    fun onMeetingRecordingStateUpdated(state: DyteRecordingState) {}
    fun onMeetingRecordingStopError(e: Exception) {}
    fun onMeetingRecordingPauseError(e: Exception) {}
    fun onMeetingRecordingResumeError(e: Exception) {}
}

interface DyteLiveStreamEventsListener {
    fun onLiveStreamStarting() {}
    fun onLiveStreamStarted() {}
    fun onLiveStreamEnding() {}
    fun onLiveStreamEnded() {}
    fun onLiveStreamErrored() {}
    fun onLiveStreamStateUpdate(data: DyteLivestreamData) {}
    fun onViewerCountUpdated(count: Int) {}
    fun onStageCountUpdated(count: Int) {}
}

interface DyteStageEventListener {
    fun onAddedToStage() {}
    fun onRemovedFromStage() {}
    fun onPresentRequestReceived() {}
    fun onPresentRequestAdded(participant: DyteJoinedMeetingParticipant) {}
    fun onPresentRequestAccepted(participant: DyteJoinedMeetingParticipant) {}
    fun onPresentRequestRejected(participant: DyteJoinedMeetingParticipant) {}
    fun onPresentRequestWithdrawn(participant: DyteJoinedMeetingParticipant) {}
    fun onPresentRequestClosed(participant: DyteJoinedMeetingParticipant) {}
    fun onStageRequestsUpdated(accessRequests: List<DyteJoinedMeetingParticipant>) {}
    fun onParticipantRemovedFromStage(participant: DyteJoinedMeetingParticipant) {}
    fun onParticipantStartedPresenting(participant: DyteJoinedMeetingParticipant) {}
    fun onParticipantStoppedPresenting(participant: DyteJoinedMeetingParticipant) {}
    fun onStageStatusUpdated(stageStatus: StageStatus) {}
}

interface DyteDataUpdateListener {
    fun onMetaUpdate(
        roomName: String,
        meetingTitle: String,
        meetingStartedTimestamp: String,
        roomType: String,
        designToken: DyteDesignToken,
    ) {}
    fun onSelfPermissionsUpdate(permission: SelfPermissions) {}
    fun onPluginsUpdates(plugins: MutableList<DytePlugin>) {}
    fun onScreenShareUpdate(screenShares: List<DyteJoinedMeetingParticipant>) {}
    fun onLivestreamUpdate(liveStream: DyteLivestreamData) {}
}
