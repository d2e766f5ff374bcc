// Stand-in for the core meeting SDK (io.evbenor.core.controllers): the meeting's recording, its state held in
// memory on this device. See shared/core-stand-in.md and the README.
package io.evbenor.core.controllers

import io.evbenor.core.DyteMobileClient
import io.evbenor.core.listeners.DyteRecordingEventsListener

enum class DyteRecordingState {
    IDLE, STARTING, RECORDING, STOPPING;

    fun toMap(): Map<String, Any> = mapOf("state" to name.lowercase())
}

class DyteRecording internal constructor(private val client: DyteMobileClient) {
    var recordingState = DyteRecordingState.IDLE
        private set

    private fun moveTo(state: DyteRecordingState) {
        recordingState = state
        client.tell<DyteRecordingEventsListener> { it.onMeetingRecordingStateUpdated(state) }
    }

    fun start() {
        moveTo(DyteRecordingState.STARTING)
        moveTo(DyteRecordingState.RECORDING)
        client.tell<DyteRecordingEventsListener> { it.onMeetingRecordingStarted() }
    }

    fun stop() {
        if (recordingState == DyteRecordingState.IDLE) {
            val error = IllegalStateException("nothing is being recorded")
            client.tell<DyteRecordingEventsListener> { it.onMeetingRecordingStopError(error) }
            return
        }
        moveTo(DyteRecordingState.STOPPING)
        moveTo(DyteRecordingState.IDLE)
        client.tell<DyteRecordingEventsListener> { it.onMeetingRecordingEnded() }
    }
}
