/*
 * Mirrors livestream lifecycle and count callbacks to a DyteSink as success payloads keyed by
 * callback name. Each override first calls the interface's default implementation, then flushes
 * the shared builder so that no keys from the previous event remain. State-only events (starting,
 * started, ending, ended, errored) add no arguments, so build fills "args" with null. State and
 * count updates carry a one-entry argument map.
 */
package io.evbenor.mobilecorebridge.listeners

import io.evbenor.core.controllers.DyteLivestreamData
import io.evbenor.core.listeners.DyteLiveStreamEventsListener
import io.evbenor.mobilecorebridge.CallDetailsBuilder
import io.evbenor.mobilecorebridge.DyteSink

class LivestreamEventsListener(private val sink: DyteSink) : DyteLiveStreamEventsListener {
    private val callDetailsBuilder = CallDetailsBuilder()

    override fun onLiveStreamEnded() {
        super.onLiveStreamEnded()
        callDetailsBuilder.flush().addMethodName("onLiveStreamEnded")
        sink.success(callDetailsBuilder.build())
    }

    override fun onLiveStreamErrored() {
        super.onLiveStreamErrored()
        // An errored stream is still reported through sink.success, not sink.error; receivers tell
        // it apart only by the "onLiveStreamErrored" name.
        callDetailsBuilder.flush().addMethodName("onLiveStreamErrored")
        sink.success(callDetailsBuilder.build())
    }

    override fun onLiveStreamStarting() {
        super.onLiveStreamStarting()
        callDetailsBuilder.flush().addMethodName("onLiveStreamStarting")
        sink.success(callDetailsBuilder.build())
    }

    override fun onLiveStreamStarted() {
        super.onLiveStreamStarted()
        callDetailsBuilder.flush().addMethodName("onLiveStreamStarted")
        sink.success(callDetailsBuilder.build())
    }

    override fun onLiveStreamStateUpdate(data: DyteLivestreamData) {
        super.onLiveStreamStateUpdate(data)
        // The livestream data goes under "data" here, but under "livestreamData" in
        // DataUpdateListener.
        callDetailsBuilder.flush().addMethodName("onLiveStreamStateUpdate").addArguments(
            hashMapOf(
                "data" to data.toMap()
            )
        )
        sink.success(callDetailsBuilder.build())
    }

    override fun onLiveStreamEnding() {
        super.onLiveStreamEnding()
        callDetailsBuilder.flush().addMethodName("onLiveStreamEnding")
        sink.success(callDetailsBuilder.build())
    }

    override fun onViewerCountUpdated(count: Int) {
        super.onViewerCountUpdated(count)
        // Viewer and stage counts share the key "count", so only the name tells them apart.
        callDetailsBuilder.flush().addMethodName("onViewerCountUpdated").addArguments(
            hashMapOf(
                "count" to count
            )
        )
        sink.success(callDetailsBuilder.build())
    }

    override fun onStageCountUpdated(count: Int) {
        super.onStageCountUpdated(count)
        callDetailsBuilder.flush().addMethodName("onStageCountUpdated").addArguments(
            hashMapOf(
                "count" to count
            )
        )
        sink.success(callDetailsBuilder.build())
    }

}
