/*
 * Wraps one DyteMobileClient and exposes its meeting features as flat methods. Most methods
 * forward to one of the client's sub-objects: localUser, participants, chat, polls, plugins,
 * recording, liveStream or stage. Poll input crosses in as string-keyed maps that are cast field
 * by field into SDK types, and plugins go out as maps with fixed keys. Participants and plugins
 * are looked up by id in the client's current lists. The only state of its own is isRoomJoined,
 * which joinRoom and leaveRoom set, and the shown code enforces no call order.
 */
package io.evbenor.mobilecorebridge

import io.evbenor.core.DyteMobileClient
import io.evbenor.core.controllers.DyteRecordingState
import io.evbenor.core.feat.DyteMeetingParticipant
import io.evbenor.core.feat.DytePlugin
import io.evbenor.core.feat.DytePollMessage
import io.evbenor.core.feat.DytePollOption
import io.evbenor.core.feat.DytePollVote
import io.evbenor.core.listeners.DyteChatEventsListener
import io.evbenor.core.listeners.DyteDataUpdateListener
import io.evbenor.core.listeners.DyteLiveStreamEventsListener
import io.evbenor.core.listeners.DyteMeetingRoomEventsListener
import io.evbenor.core.listeners.DyteParticipantEventsListener
import io.evbenor.core.listeners.DyteParticipantUpdateListener
import io.evbenor.core.listeners.DytePluginEventsListener
import io.evbenor.core.listeners.DytePollEventsListener
import io.evbenor.core.listeners.DyteRecordingEventsListener
import io.evbenor.core.listeners.DyteSelfEventsListener
import io.evbenor.core.listeners.DyteStageEventListener
import io.evbenor.core.listeners.DyteWaitlistEventsListener
import io.evbenor.core.models.DyteAudioDevice
import io.evbenor.core.models.DyteMeetingInfo
import io.evbenor.core.models.DyteMeetingInfoV2
import io.evbenor.core.models.DyteRoomParticipants
import io.evbenor.core.models.DyteVideoDevice

/**
 * Every method works through the private dyteClient given here, so one bridge instance always
 * drives exactly one SDK client.
 */
class DyteClient(private val dyteClient: DyteMobileClient) {
    /**
     * Starts as the same object as dyteClient, but it is a public var, so reassigning it changes
     * only what callers read here; the methods below still use the private dyteClient.
     */
    var core = dyteClient
    /**
     * Only joinRoom and leaveRoom change this flag; init, releaseMeeting and SDK room events leave
     * it untouched.
     */
    var isRoomJoined = false

    fun initV1(meetingInfo: DyteMeetingInfo) {
        dyteClient.init(meetingInfo)
    }

    fun initV2(meetingInfo: DyteMeetingInfoV2) {
        dyteClient.init(meetingInfo)
    }

    /**
     * The flag is set after joinRoom returns, so if the SDK call throws, isRoomJoined stays false.
     */
    fun joinRoom() {
        dyteClient.joinRoom()
        isRoomJoined = true
    }

    fun enableCache() {
        dyteClient.participants.enableCache()
    }

    fun disableCache() {
        dyteClient.participants.disableCache()
    }

    /**
     * Same ordering as joinRoom: the flag clears only after leaveRoom returns without throwing.
     */
    fun leaveRoom() {
        dyteClient.leaveRoom()
        isRoomJoined = false
    }

    fun getMetaData(): Map<String, Any> {
        return dyteClient.meta.toMap()
    }

    fun addMeetingRoomEventsListener(meetingRoomEventsListener: DyteMeetingRoomEventsListener) {
        dyteClient.addMeetingRoomEventsListener(meetingRoomEventsListener)
    }

    fun removeMeetingRoomEventsListener(meetingRoomEventsListener: DyteMeetingRoomEventsListener) {
        dyteClient.removeMeetingRoomEventsListener(meetingRoomEventsListener)
    }

    fun participants(): DyteRoomParticipants {
        return dyteClient.participants
    }

    fun addParticipantEventListener(participantEventsListener: DyteParticipantEventsListener) {
        dyteClient.addParticipantEventsListener(participantEventsListener)
    }

    fun addSelfEventsListener(selfEventsListener: DyteSelfEventsListener) {
        dyteClient.addSelfEventsListener(selfEventsListener)
    }

    fun removeParticipantEventListener(participantEventListener: DyteParticipantEventsListener) {
        dyteClient.removeParticipantEventsListener(participantEventListener)
    }

    fun addPluginEventsListener(pluginEventsListener: DytePluginEventsListener) {
        dyteClient.addPluginEventsListener(pluginEventsListener)
    }

    fun removePluginEventsListener(pluginEventsListener: DytePluginEventsListener) {
        dyteClient.removePluginEventsListener(pluginEventsListener)
    }

    fun removeLocalUserListener(selfEventsListener: DyteSelfEventsListener) {
        dyteClient.removeSelfEventsListener(selfEventsListener)
    }

    /**
     * The listener is attached to the given participant object rather than to the client, so it
     * follows that one participant.
     */
    fun addParticipantUpdateListener(participant: DyteMeetingParticipant, participantUpdateListener: DyteParticipantUpdateListener) {
        participant.addParticipantUpdateListener(participantUpdateListener)
    }

    fun removeParticipantUpdateListener(participant: DyteMeetingParticipant, participantUpdateListener: DyteParticipantUpdateListener) {
        participant.removeParticipantUpdateListener(participantUpdateListener)
    }

    /**
     * Drops every update listener on that participant, including ones registered by other callers.
     */
    fun removeParticipantUpdateListeners(participant: DyteMeetingParticipant) {
        participant.removeParticipantUpdateListeners()
    }

    fun addChatListener(chatEventsListener: DyteChatEventsListener) {
        dyteClient.addChatEventsListener(chatEventsListener)
    }

    fun removeChatListener(chatEventsListener: DyteChatEventsListener) {
        dyteClient.removeChatEventsListener(chatEventsListener)
    }

    fun addPollListener(pollEventsListener: DytePollEventsListener) {
        dyteClient.addPollEventsListener(pollEventsListener)
    }

    fun removePollListener(pollEventsListener: DytePollEventsListener) {
        dyteClient.removePollEventsListener(pollEventsListener)
    }

    fun addDataUpdateListener(dataUpdateListener: DyteDataUpdateListener) {
        dyteClient.addDataUpdateListener(dataUpdateListener)
    }

    fun removeDataUpdateListener(dataUpdateListener: DyteDataUpdateListener) {
        dyteClient.removeDataUpdateListener(dataUpdateListener)
    }

    fun addRecordingEventListener(recordingEventsListener: DyteRecordingEventsListener) {
        dyteClient.addRecordingEventsListener(recordingEventsListener)
    }

    fun removeRecordingEventListener(recordingEventsListener: DyteRecordingEventsListener) {
        dyteClient.removeRecordingEventsListener(recordingEventsListener)
    }

    fun addWaitlistEventsListener(waitlistEventsListener: DyteWaitlistEventsListener) {
        dyteClient.addWaitlistEventsListener(waitlistEventsListener)
    }

    fun removeWaitlistEventsListener(waitlistEventsListener: DyteWaitlistEventsListener) {
        dyteClient.removeWaitlistEventsListener(waitlistEventsListener)
    }

    fun addStageEventsListener(stageEventsListener: DyteStageEventListener) {
        dyteClient.addStageEventsListener(stageEventsListener)
    }

    fun removeStageEventsListener(stageEventsListener: DyteStageEventListener) {
        dyteClient.removeStageEventsListener(stageEventsListener)
    }

    fun addLivestreamEventsListener(livestreamEventsListener: DyteLiveStreamEventsListener) {
        dyteClient.addLiveStreamEventsListener(livestreamEventsListener)
    }

    fun removeLivestreamEventsListener(livestreamEventsListener: DyteLiveStreamEventsListener) {
        dyteClient.removeLiveStreamEventsListener(livestreamEventsListener)
    }

    fun enableAudio() {
        dyteClient.localUser.enableAudio()
    }

    fun disableAudio() {
        dyteClient.localUser.disableAudio()
    }

    fun enableVideo() {
        dyteClient.localUser.enableVideo()
    }

    fun disableVideo() {
        dyteClient.localUser.disableVideo()
    }

    fun sendTextMessage(text: String) {
        dyteClient.chat.sendTextMessage(text)
    }

    fun sendFileMessage(path: String, text: String) {
        dyteClient.chat.sendFileMessage(path)
    }

    fun sendImageMessage(path: String, text: String) {
        dyteClient.chat.sendImageMessage(path)
    }

    fun setDisplayName(name: String) {
        dyteClient.localUser.setDisplayName(name)
    }

    fun getAudioDevices(): List<DyteAudioDevice> {
        return dyteClient.localUser.audioDevices
    }

    fun getVideoDevices(): List<DyteVideoDevice> {
        return dyteClient.localUser.videoDevices
    }

    fun setAudioDevice(dyteAudioDevice: DyteAudioDevice) {
        dyteClient.localUser.setAudioDevice(dyteAudioDevice)
    }

    fun setVideoDevice(dyteVideoDevice: DyteVideoDevice) {
        dyteClient.localUser.setVideoDevice(dyteVideoDevice)
    }

    fun getSelectedVideoDevice(): DyteVideoDevice? {
        return dyteClient.localUser.selectedVideoDevice
    }

    fun getSelectedAudioDevice(): DyteAudioDevice? {
        return dyteClient.localUser.selectedAudioDevice
    }

    fun switchCamera() {
        dyteClient.localUser.switchCamera()
    }

    /**
     * Each key must be present with the right type, or the cast throws, e.g. {"question":
     * "Lunch?", "options": ["A","B"], "anonymous": false, "hideVotes": true}. The List<String>
     * cast checks only that the value is a List, because of type erasure, so non-string elements
     * slip through here.
     */
    fun createPoll(pollChars: Map<String, Any>) {
        dyteClient.polls.create(
            pollChars["question"] as String,
            pollChars["options"] as List<String>,
            pollChars["anonymous"] as Boolean,
            pollChars["hideVotes"] as Boolean
        )
    }

    // Rebuilds the poll message and the chosen option from their map forms
    fun voteOnPoll(pollVote: Map<String, Any>) {
        // Expects pollVote to hold "pollMessage" and "pollOption" maps; a missing key or non-map
        // value makes the cast throw before anything is sent.
        val pollMsg = pollVote["pollMessage"] as Map<String, Any>

        // Each option map is converted by DytePollOption.fromMap, so its expected keys are
        // whatever that method reads.
        val options = pollMsg["options"] as List<Map<String, Any>>
        val pollOptions: List<DytePollOption> =
            options.map { DytePollOption.fromMap(it) }

        // Arguments are positional, so their order must match the DytePollMessage constructor. id,
        // question and createdBy must be Strings, and anonymous and hideVotes must be Booleans.
        val pollMessage = DytePollMessage(
            pollMsg["id"] as String,
            pollMsg["question"] as String,
            pollMsg["anonymous"] as Boolean,
            pollMsg["hideVotes"] as Boolean,
            pollMsg["createdBy"] as String,
            pollOptions
        )

        val votedOption = pollVote["pollOption"] as Map<String, Any>
        // This is a safe cast, unlike the others: a missing "votes" key or a non-list value gives
        // null instead of throwing.
        val optVotes = votedOption["votes"] as? List<Map<String, Any>>

        // For example, {"text": "A", "count": 0} with no "votes" yields an option with an empty
        // vote list and count 0.
        val optionVotes: List<DytePollVote> =
            optVotes?.let { votes ->
                votes.map { DytePollVote.fromMap(it) }
            } ?: emptyList()


        // "count" must be boxed as an Int; a Long or Double value in the map makes this cast
        // throw.
        val pollOption = DytePollOption(
            votedOption["text"] as String,
            optionVotes,
            votedOption["count"] as Int
        )

        dyteClient.polls.vote(pollMessage, pollOption)
    }

    fun setPage(pageNumber: Int) {
        dyteClient.participants.setPage(pageNumber)
    }

    fun startRecording() {
        dyteClient.recording.start()
    }

    fun stopRecording() {
        dyteClient.recording.stop()
    }

    fun getRecordingState(): DyteRecordingState {
        return dyteClient.recording.recordingState
    }

    /**
     * These seven keys are the contract that getAllPlugins and getActivePlugins return to callers,
     * and "private" carries isPrivate.
     */
    private fun dytePluginMap(dytePlugin: DytePlugin): Map<String, Any> {
        return mapOf(
            "id" to dytePlugin.id,
            "name" to dytePlugin.name,
            "description" to dytePlugin.description,
            "picture" to dytePlugin.picture,
            "private" to dytePlugin.isPrivate,
            "staggered" to dytePlugin.staggered,
            "baseURL" to dytePlugin.baseURL
        )
    }

    /**
     * Builds a fresh list of maps on each call, so later plugin changes are not reflected in a
     * list already returned.
     */
    fun getAllPlugins(): List<Map<String, Any>> {
        return dyteClient.plugins.all.map { dytePlugin ->
            dytePluginMap(dytePlugin)
        }
    }

    fun getActivePlugins(): List<Map<String, Any>> {
        return dyteClient.plugins.active.map { dytePlugin ->
            dytePluginMap(dytePlugin)
        }
    }

    /**
     * An unknown id, or one already missing from the all list, does nothing because firstOrNull
     * yields null and ?. skips the call.
     */
    fun activatePlugin(pluginId: String) {
        dyteClient.plugins.all.firstOrNull { it.id == pluginId }?.activate()
    }

    /**
     * Searches only the active list, so an id that is not currently active is silently ignored.
     */
    fun deactivatePlugin(pluginId: String) {
        dyteClient.plugins.active.firstOrNull { it.id == pluginId }?.deactivate()
    }

    /**
     * Unlike the plugin lookups, first throws NoSuchElementException when no joined participant
     * has this id. The same holds for the audio, video and kick methods below.
     */
    fun pinParticipant(participantId: String) {
        dyteClient.participants.joined.first { it.id == participantId }.pin();
    }

    /**
     * If nothing is pinned, pinned is null and the call is skipped.
     */
    fun unpinParticipant() {
        dyteClient.participants.pinned?.unpin();
    }

    fun disableParticipantAudio(participantId: String) {
        dyteClient.participants.joined.first { it.id == participantId }.disableAudio();
    }

    fun disableParticipantVideo(participantId: String) {
        dyteClient.participants.joined.first { it.id == participantId }.disableVideo();
    }

    fun kickParticipant(participantId: String) {
        dyteClient.participants.joined.first { it.id == participantId }.kick();
    }

    fun kickAll() {
        dyteClient.participants.kickAll();
    }

    /**
     * The id must be in the waitlisted list, not the joined one, or first throws.
     * rejectWaitListedRequest follows the same rule.
     */
    fun acceptWaitListedRequest(participantId: String) {
        dyteClient.participants.waitlisted.first { it.id == participantId }.acceptWaitListedRequest()
    }

    fun rejectWaitListedRequest(participantId: String) {
        dyteClient.participants.waitlisted.first { it.id == participantId }.rejectWaitListedRequest()
    }

    fun muteAllAudios() {
        dyteClient.participants.disableAllAudio()
    }

    fun disableAllVideos() {
        dyteClient.participants.disableAllVideo()
    }

    fun startLvs() {
        dyteClient.liveStream.start()
    }

    fun stopLvs() {
        dyteClient.liveStream.stop()
    }

    /**
     * Reads the "state" entry from the stream state's map form; an absent entry gives null, while
     * a non-String value makes the cast throw.
     */
    fun getStreamState(): String? {
        return dyteClient.liveStream.state.toMap()["state"] as String?
    }

    fun getStreamUrl(): String? {
        return dyteClient.liveStream.getLiveStreamUrl()
    }

    fun getStreamRoomName(): String {
        return dyteClient.liveStream.roomName
    }

    fun requestToJoinStage() {
        dyteClient.stage.requestAccess();
    }

    fun withdrawJoinStageRequest() {
        dyteClient.stage.cancelRequestAccess()
    }

    /**
     * The peerId is passed through unchanged with no lookup here, so unlike the participant
     * methods nothing throws on an unknown id at this level.
     */
    fun grantAccessToStage(peerId: String) {
        dyteClient.stage.grantAccess(peerId);
    }

    fun denyAccessToStage(peerId: String) {
        dyteClient.stage.denyAccess(peerId)
    }

    fun acceptAllJoinStageRequests() {
        dyteClient.stage.grantAccessAll();
    }

    fun denyAllJoinStageRequests() {
        dyteClient.stage.denyAccessAll();
    }

    fun joinStage() {
        dyteClient.stage.join();
    }

    fun leaveStage() {
        dyteClient.stage.leave();
    }

    fun kickPeerFromStage(participantId: String) {
        dyteClient.stage.kick(participantId)
    }

    /**
     * The payload type Map<String, *> allows null values, and it is handed to the SDK as is.
     */
    fun broadcastMessage(type: String, payload: Map<String, *>) {
        dyteClient.participants.broadcastMessage(type, payload)
    }

    fun enableScreenShare() {
        dyteClient.localUser.enableScreenshare()
    }

    fun disableScreenshare() {
        dyteClient.localUser.disableScreenshare()
    }

    /**
     * Releasing the client does not reset isRoomJoined, so a caller that skips leaveRoom still
     * sees true afterward.
     */
    fun releaseMeeting() {
        dyteClient.release()
    }

}
