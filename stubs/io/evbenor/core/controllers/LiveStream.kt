// Stand-in for the core meeting SDK (io.evbenor.core.controllers): the meeting's livestream, its state held in
// memory on this device; nothing is streamed. See shared/core-stand-in.md and the README.
package io.evbenor.core.controllers

import io.evbenor.core.DyteMobileClient
import io.evbenor.core.listeners.DyteDataUpdateListener
import io.evbenor.core.listeners.DyteLiveStreamEventsListener

enum class LiveStreamState { STOPPED, STARTING, LIVE, ENDING }

class DyteLivestreamData(val state: LiveStreamState, val roomName: String, val playbackUrl: String?) {
    fun toMap(): Map<String, Any?> =
        mapOf("state" to state.name.lowercase(), "roomName" to roomName, "playbackUrl" to playbackUrl)
}

class DyteLiveStream internal constructor(private val client: DyteMobileClient) {
    val roomName: String get() = client.roomName.orEmpty()
    var state = DyteLivestreamData(LiveStreamState.STOPPED, roomName, null)
        private set

    fun getLiveStreamUrl(): String? = state.playbackUrl

    private fun moveTo(next: LiveStreamState, playbackUrl: String?) {
        val data = DyteLivestreamData(next, roomName, playbackUrl)
        state = data
        client.tell<DyteLiveStreamEventsListener> { it.onLiveStreamStateUpdate(data) }
        client.tell<DyteDataUpdateListener> { it.onLivestreamUpdate(data) }
    }

    fun start() {
        client.tell<DyteLiveStreamEventsListener> { it.onLiveStreamStarting() }
        moveTo(LiveStreamState.STARTING, null)
        moveTo(LiveStreamState.LIVE, "https://livestream.local/$roomName/index.m3u8")
        client.tell<DyteLiveStreamEventsListener> { it.onLiveStreamStarted() }
    }

    fun stop() {
        client.tell<DyteLiveStreamEventsListener> { it.onLiveStreamEnding() }
        moveTo(LiveStreamState.ENDING, state.playbackUrl)
        moveTo(LiveStreamState.STOPPED, null)
        client.tell<DyteLiveStreamEventsListener> { it.onLiveStreamEnded() }
    }
}
