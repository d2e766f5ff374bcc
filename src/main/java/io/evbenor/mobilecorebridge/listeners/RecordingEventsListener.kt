/*
 * Forwards each recording callback from the core SDK to a DyteSink as a call-details record that
 * names the callback, with the error text or recording state as arguments when the callback
 * carries one. Every method starts from flush() on the single shared builder, adds the method name
 * and any arguments, builds, and hands the result to sink.success, so failures travel down the
 * same success channel as normal events.
 */
package io.evbenor.mobilecorebridge.listeners

import io.evbenor.core.controllers.DyteRecordingState
import io.evbenor.core.listeners.DyteRecordingEventsListener
import io.evbenor.mobilecorebridge.CallDetailsBuilder
import io.evbenor.mobilecorebridge.DyteSink

class RecordingEventsListener(private val sink: DyteSink) :
        DyteRecordingEventsListener {

    private val callDetailsBuilder = CallDetailsBuilder()
    override fun onMeetingRecordingEnded() {
        sink.success(
            callDetailsBuilder.flush()
                .addMethodName("onMeetingRecordingEnded")
                .build()
        )
    }

    override fun onMeetingRecordingStarted() {
        sink.success(
            callDetailsBuilder.flush()
                .addMethodName("onMeetingRecordingStarted").build()
        )
    }

    /**
     * Only the "state" entry of state.toMap() is forwarded, under the key "recordingState"; if
     * that map lacks the key, the value sent is null.
     */
    override fun onMeetingRecordingStateUpdated(state: DyteRecordingState) {
        sink.success(
            callDetailsBuilder.flush().addMethodName("onMeetingRecordingStateUpdated")
                .addArguments(hashMapOf("recordingState" to state.toMap()["state"]))
                .build()
        )
    }

    /**
     * Errors go out as e.toString(), which carries the exception class name as well as its
     * message.
     */
    override fun onMeetingRecordingStopError(e: Exception) {
        sink.success(
            callDetailsBuilder.flush()
                .addMethodName("onMeetingRecordingStopError")
                .addArguments(hashMapOf("error" to e.toString())).build()
        )
    }

    override fun onMeetingRecordingPauseError(e: Exception) {
        super.onMeetingRecordingPauseError(e)
        sink.success(callDetailsBuilder.flush()
            .addMethodName("onMeetingRecordingPauseError")
            .addArguments(hashMapOf("error" to e.toString()))
            .build())
    }

    override fun onMeetingRecordingResumeError(e: Exception) {
        super.onMeetingRecordingResumeError(e)
        sink.success(callDetailsBuilder.flush()
            .addMethodName("onMeetingRecordingResumeError")
            .addArguments(hashMapOf("error" to e.toString()))
            .build())
    }

}
