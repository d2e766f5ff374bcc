// Stand-in for the core meeting SDK (io.evbenor.core.controllers): the meeting's stage and its requests, held in
// memory on this device. See shared/core-stand-in.md and the README.
package io.evbenor.core.controllers

import io.evbenor.core.DyteMobileClient
import io.evbenor.core.listeners.DyteSelfEventsListener
import io.evbenor.core.listeners.DyteStageEventListener
import io.evbenor.core.models.DyteJoinedMeetingParticipant

enum class StageStatus { OFF_STAGE, REQUESTED_TO_JOIN_STAGE, ACCEPTED_TO_JOIN_STAGE, ON_STAGE }

class DyteStage internal constructor(private val client: DyteMobileClient) {
    val accessRequests = mutableListOf<DyteJoinedMeetingParticipant>()

    private fun setStatus(participant: DyteJoinedMeetingParticipant, status: StageStatus) {
        participant.stageStatus = status
        if (participant != client.localUser) return
        client.tell<DyteSelfEventsListener> { it.onStageStatusUpdated(status) }
        client.tell<DyteStageEventListener> { it.onStageStatusUpdated(status) }
    }

    /** Server's part, and the local user's own request: [participant] asks to join the stage. */
    fun addRequest(participant: DyteJoinedMeetingParticipant) {
        accessRequests.add(participant)
        setStatus(participant, StageStatus.REQUESTED_TO_JOIN_STAGE)
        client.tell<DyteStageEventListener> { it.onPresentRequestAdded(participant) }
        client.tell<DyteStageEventListener> { it.onStageRequestsUpdated(accessRequests.toList()) }
    }

    fun requestAccess() = addRequest(client.localUser)

    fun cancelRequestAccess() {
        accessRequests.remove(client.localUser)
        setStatus(client.localUser, StageStatus.OFF_STAGE)
        client.tell<DyteStageEventListener> { it.onPresentRequestWithdrawn(client.localUser) }
    }

    fun grantAccess(id: String) {
        val participant = accessRequests.find { it.id == id } ?: return
        accessRequests.remove(participant)
        setStatus(participant, StageStatus.ACCEPTED_TO_JOIN_STAGE)
        client.tell<DyteStageEventListener> { it.onPresentRequestAccepted(participant) }
    }

    fun denyAccess(id: String) {
        val participant = accessRequests.find { it.id == id } ?: return
        accessRequests.remove(participant)
        setStatus(participant, StageStatus.OFF_STAGE)
        client.tell<DyteStageEventListener> { it.onPresentRequestRejected(participant) }
    }

    fun grantAccessAll() = accessRequests.toList().forEach { grantAccess(it.id) }

    fun denyAccessAll() = accessRequests.toList().forEach { denyAccess(it.id) }

    fun join() {
        setStatus(client.localUser, StageStatus.ON_STAGE)
        client.tell<DyteStageEventListener> { it.onAddedToStage() }
    }

    fun leave() {
        setStatus(client.localUser, StageStatus.OFF_STAGE)
        client.tell<DyteStageEventListener> { it.onRemovedFromStage() }
    }

    fun kick(id: String) {
        val participant = client.participants.joined.first { it.id == id }
        setStatus(participant, StageStatus.OFF_STAGE)
        client.tell<DyteStageEventListener> { it.onParticipantRemovedFromStage(participant) }
    }
}
