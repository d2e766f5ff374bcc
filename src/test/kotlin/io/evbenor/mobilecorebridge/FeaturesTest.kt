/*
 * Checks the feature calls of the bridge: chat, polls, plugins, recording, livestream, the stage
 * and server data updates. Each test adds a listener that forwards to a RecordingSink, then
 * compares the event names and argument maps it collected. Every test gets a new client that is
 * already initialised, joined and named Cleo, so messages and polls carry that name. A second
 * sink, data, receives data updates from the moment the test instance is built. Some tests call
 * listener methods directly rather than through the client, to pin down how a given core object is
 * mapped.
 */
package io.evbenor.mobilecorebridge

import io.evbenor.core.feat.DytePlugin
import io.evbenor.core.models.DyteMeetingInfo
import io.evbenor.core.network.info.DyteDesignToken
import io.evbenor.core.network.info.SelfPermissions
import io.evbenor.mobilecorebridge.listeners.ChatEventsListener
import io.evbenor.mobilecorebridge.listeners.DataUpdateListener
import io.evbenor.mobilecorebridge.listeners.LivestreamEventsListener
import io.evbenor.mobilecorebridge.listeners.PluginEventsListener
import io.evbenor.mobilecorebridge.listeners.PollsEventsListener
import io.evbenor.mobilecorebridge.listeners.RecordingEventsListener
import io.evbenor.mobilecorebridge.listeners.SelfParticipantListener
import io.evbenor.mobilecorebridge.listeners.StageEventsListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeaturesTest {
    /**
     * Property initialisers run in the order they are written, so initV1, joinRoom and
     * setDisplayName all happen before either sink is registered. Neither sink sees those events.
     */
    private val client = newClient().apply {
        initV1(DyteMeetingInfo("standup", "token-1"))
        joinRoom()
        setDisplayName("Cleo")
    }
    /**
     * Each test attaches its own listener kind to this sink.
     */
    private val sink = RecordingSink()
    private val data = RecordingSink().also { client.addDataUpdateListener(DataUpdateListener(it)) }
    /**
     * whiteboard and whiteboardMap describe the same plugin. The map is the shape the test expects
     * after mapping: the seven constructor arguments in order under id, name, description,
     * picture, private, staggered and baseURL.
     */
    private val whiteboard = DytePlugin("wb", "Whiteboard", "Draw together", "wb.png", false, true, "https://wb.example")
    private val whiteboardMap = mapOf("id" to "wb", "name" to "Whiteboard", "description" to "Draw together", "picture" to "wb.png",
        "private" to false, "staggered" to true, "baseURL" to "https://wb.example")

    /**
     * Throws a cast exception if the args hold no participant map.
     */
    private fun Map<String, Any?>.participantName() = (this["participant"] as Map<*, *>)["name"]

    @Test
    fun chatMessagesReachTheSinkWithAllMessages() {
        client.addChatListener(ChatEventsListener(sink))
        client.sendTextMessage("hello")
        client.sendFileMessage("/files/notes.pdf", "notes")
        client.sendImageMessage("/images/board.png", "board")
        // The local user's id is read from the client, so the expected maps match whatever id it
        // has.
        val id = client.core.localUser.id
        val expected = listOf(
            mapOf("type" to "text", "userId" to id, "displayName" to "Cleo", "message" to "hello"),
            mapOf("type" to "file", "userId" to id, "displayName" to "Cleo", "path" to "/files/notes.pdf"),
            mapOf("type" to "image", "userId" to id, "displayName" to "Cleo", "path" to "/images/board.png"),
        )
        // Each send gives its own onNewChatMessage. Text messages carry message, while file and
        // image messages carry path instead, and the caption ("notes", "board") is expected in
        // neither.
        assertEquals(expected, sink.events.filter { it["name"] == "onNewChatMessage" }.map { (it["args"] as Map<*, *>)["message"] })
        // The latest onChatUpdates is expected to hold all three messages in the order they were
        // sent.
        assertEquals(expected, sink.args("onChatUpdates")["messages"])
    }

    @Test
    fun pollMapsFromTheSinkCanBeVotedOn() {
        client.addPollListener(PollsEventsListener(sink))
        client.createPoll(mapOf("question" to "Lunch?", "options" to listOf("Pizza", "Soup"), "anonymous" to false, "hideVotes" to false))
        // The poll map is used exactly as it was emitted, to check that the bridge accepts its own
        // output as input.
        val poll = sink.args("onNewPoll")["poll"] as Map<String, Any>
        assertEquals(listOf("Lunch?", "Cleo"), listOf(poll["question"], poll["createdBy"]))
        val soup = (poll["options"] as List<Map<String, Any>>)[1]
        client.voteOnPoll(mapOf("pollMessage" to poll, "pollOption" to soup))
        // The second vote uses the poll from the latest onPollUpdates, not the original map.
        // single() fails unless exactly one poll is listed.
        val updated = (sink.args("onPollUpdates")["pollMessages"] as List<Map<String, Any>>).single()
        client.voteOnPoll(mapOf("pollMessage" to updated, "pollOption" to (updated["options"] as List<Map<String, Any>>)[1]))

        val options = ((sink.args("onPollUpdates")["pollMessages"] as List<Map<String, Any>>).single()["options"]) as List<Map<String, Any>>
        val voter = mapOf("id" to client.core.localUser.id, "name" to "Cleo")
        assertEquals(mapOf("text" to "Pizza", "votes" to emptyList<Any>(), "count" to 0), options[0])
        // Two votes by the same user on Soup are expected to give count 2 and the voter twice, so
        // votes are not merged per voter. Pizza keeps an empty list and 0.
        assertEquals(mapOf("text" to "Soup", "votes" to listOf(voter, voter), "count" to 2), options[1])
    }

    @Test
    fun pluginsAreOfferedActivatedAndDeactivatedById() {
        client.addPluginEventsListener(PluginEventsListener(sink))
        client.core.plugins.offer(whiteboard)
        client.core.plugins.offer(DytePlugin("yt", "YouTube", "Watch together", "yt.png", true, false, "https://yt.example"))
        // Offered plugins are expected to show up as an onPluginsUpdates on the data sink, in the
        // same form that getAllPlugins returns.
        assertEquals(client.getAllPlugins(), data.args("onPluginsUpdates")["plugins"])
        assertEquals(listOf("wb", "yt"), client.getAllPlugins().map { it["id"] })

        client.activatePlugin("wb")
        // An unknown id is expected to change nothing and send nothing. The names checked below
        // include only the two wb events.
        client.activatePlugin("unknown")
        assertEquals(listOf(whiteboardMap), client.getActivePlugins())
        client.deactivatePlugin("wb")
        assertEquals(emptyList<Any>(), client.getActivePlugins())
        assertEquals(listOf("onPluginActivated", "onPluginDeactivated"), sink.names())
        // The deactivation args are the plugin map itself, not wrapped under a plugin key.
        assertEquals(whiteboardMap, sink.args("onPluginDeactivated"))
    }

    @Test
    fun pluginMessagesAndFileRequestsReachTheSink() {
        val listener = PluginEventsListener(sink)
        listener.onPluginMessage(whiteboard, "stroke", mapOf("x" to 1))
        listener.onPluginFileRequest(whiteboard)
        // The message data arrives as its toString form, so mapOf("x" to 1) becomes "{x=1}".
        assertEquals(mapOf("plugin" to whiteboardMap, "eventName" to "stroke", "data" to "{x=1}"),
            sink.args("onPluginMessage"))
        assertEquals(mapOf("plugin" to whiteboardMap), sink.args("onPluginFileRequest"))
    }

    @Test
    fun recordingStartsAndStops() {
        client.addRecordingEventListener(RecordingEventsListener(sink))
        client.startRecording()
        assertEquals("recording", client.getRecordingState().toMap()["state"])
        client.stopRecording()
        assertEquals("idle", client.getRecordingState().toMap()["state"])
        // Events whose args hold recordingState give that state and the others give their name. So
        // starting and recording are expected before onMeetingRecordingStarted, and stopping and
        // idle before onMeetingRecordingEnded.
        assertEquals(listOf("starting", "recording", "onMeetingRecordingStarted", "stopping", "idle", "onMeetingRecordingEnded"),
            sink.events.map { (it["args"] as Map<*, *>?)?.get("recordingState") ?: it["name"] })
    }

    @Test
    fun recordingErrorsReachTheSink() {
        val listener = RecordingEventsListener(sink)
        client.addRecordingEventListener(listener)
        // Stopping while nothing is recorded is expected to produce onMeetingRecordingStopError
        // rather than a sink error. Each error is sent as the exception's toString, which is the
        // class name, a colon and the message.
        client.stopRecording()
        listener.onMeetingRecordingPauseError(IllegalStateException("cannot pause"))
        listener.onMeetingRecordingResumeError(IllegalStateException("cannot resume"))
        assertEquals(
            listOf(
                mapOf("error" to "java.lang.IllegalStateException: nothing is being recorded"),
                mapOf("error" to "java.lang.IllegalStateException: cannot pause"),
                mapOf("error" to "java.lang.IllegalStateException: cannot resume"),
            ),
            sink.events.map { it["args"] },
        )
        assertEquals(listOf("onMeetingRecordingStopError", "onMeetingRecordingPauseError", "onMeetingRecordingResumeError"), sink.names())
    }

    @Test
    fun livestreamStartsAndStops() {
        client.addLivestreamEventsListener(LivestreamEventsListener(sink))
        // Before any start the stream state is "stopped".
        assertEquals("stopped", client.getStreamState())
        client.startLvs()
        assertEquals("live", client.getStreamState())
        assertEquals("standup", client.getStreamRoomName())
        // The URL is read while the stream is live, because after stopLvs it is null.
        val url = client.getStreamUrl()!!
        client.stopLvs()
        assertNull(client.getStreamUrl())
        assertEquals(
            listOf("onLiveStreamStarting", "starting", "live", "onLiveStreamStarted", "onLiveStreamEnding", "ending", "stopped", "onLiveStreamEnded"),
            sink.events.map { ((it["args"] as Map<*, *>?)?.get("data") as Map<*, *>?)?.get("state") ?: it["name"] },
        )
        // Index 1 is the second event the data sink got in this test. It is expected to be the
        // live one, with the room name and the URL read while live.
        assertEquals(mapOf("state" to "live", "roomName" to "standup", "playbackUrl" to url),
            data.events.map { (it["args"] as Map<*, *>)["livestreamData"] }[1])
    }

    @Test
    fun stageRequestsAreGrantedDeniedAndTheLocalUserJoinsAndLeaves() {
        val self = RecordingSink().also { client.addSelfEventsListener(SelfParticipantListener(it)) }
        client.addStageEventsListener(StageEventsListener(sink))
        // peerJoined returns the participant, so the names map to ids p0 to p3 in list order.
        val peers = listOf("Ana", "Ben", "Dan", "Eve").mapIndexed { i, name -> client.participants().peerJoined("p$i", name) }
        // Requesting and then withdrawing as the local user gives Cleo in both the added and the
        // withdrawn lists, and the first two stage statuses.
        client.requestToJoinStage()
        client.withdrawJoinStageRequest()
        peers.forEach { client.core.stage.addRequest(it) }
        assertEquals(listOf("Ana", "Ben", "Dan", "Eve"), (sink.args("onStageRequestsUpdated")["accessRequests"] as List<*>).map { (it as Map<*, *>)["name"] })
        // p0 (Ana) is granted and p1 (Ben) is denied. acceptAllJoinStageRequests then accepts
        // whoever is still pending, which is Dan and Eve.
        client.grantAccessToStage("p0")
        client.denyAccessToStage("p1")
        client.acceptAllJoinStageRequests()
        // Ben, Dan and Eve request again and are all denied, so Ben is rejected twice in total.
        peers.drop(1).forEach { client.core.stage.addRequest(it) }
        client.denyAllJoinStageRequests()
        client.joinStage()
        client.leaveStage()
        // Kicking p0 removes Ana, who was accepted earlier, from the stage.
        client.kickPeerFromStage("p0")

        fun namesOf(event: String) = sink.events.filter { it["name"] == event }.map { (it["args"] as Map<String, Any?>).participantName() }
        // Cleo's own request comes first, then the four requests from the core, then the three
        // repeated requests.
        assertEquals(listOf("Cleo", "Ana", "Ben", "Dan", "Eve", "Ben", "Dan", "Eve"), namesOf("onPresentRequestAdded"))
        assertEquals(listOf("Cleo"), namesOf("onPresentRequestWithdrawn"))
        assertEquals(listOf("Ana", "Dan", "Eve"), namesOf("onPresentRequestAccepted"))
        assertEquals(listOf("Ben", "Ben", "Dan", "Eve"), namesOf("onPresentRequestRejected"))
        assertEquals(listOf("Ana"), namesOf("onParticipantRemovedFromStage"))
        // Request, withdraw, join and leave give these four local statuses. The self listener and
        // the stage listener are expected to report the same sequence.
        val statuses = listOf("REQUESTED_TO_JOIN_STAGE", "OFF_STAGE", "ON_STAGE", "OFF_STAGE")
        assertEquals(statuses, self.events.map { (it["args"] as Map<*, *>)["stageStatus"] })
        assertEquals(statuses, sink.events.filter { it["name"] == "onStageStatusUpdated" }.map { (it["args"] as Map<*, *>)["stageStatus"] })
        // Joining gives a status update and then onAddedToStage. Leaving gives a status update and
        // then onRemovedFromStage, and the kick adds the final event.
        assertEquals(listOf("onStageStatusUpdated", "onAddedToStage", "onStageStatusUpdated", "onRemovedFromStage", "onParticipantRemovedFromStage"),
            sink.names().takeLast(5))
    }

    @Test
    fun serverDataUpdatesReachTheSinkAsJsonAndMaps() {
        val listener = DataUpdateListener(sink)
        // Each design-token field is expected as JSON text: strings gain quotes and the colour map
        // becomes a JSON object.
        listener.onMetaUpdate("standup", "Daily standup", "2026-12-10T09:00:00Z", "GROUP_CALL",
            DyteDesignToken("rounded", "thin", mapOf("brand" to "#2160fd")))
        listener.onSelfPermissionsUpdate(SelfPermissions(canProduceAudio = true, canProduceVideo = false, canShareScreen = false))
        // Only the local user has joined, so it is the one screen share expected, in its toMap
        // form.
        listener.onScreenShareUpdate(client.participants().joined)
        assertEquals(mapOf("borderRadiusType" to "\"rounded\"", "borderWidth" to "\"thin\"", "colors" to "{\"brand\":\"#2160fd\"}"),
            sink.args("onMetaUpdate")["designToken"])
        assertEquals("Daily standup", sink.args("onMetaUpdate")["meetingTitle"])
        assertEquals(mapOf("canProduceAudio" to true, "canProduceVideo" to false, "canShareScreen" to false),
            sink.args("onSelfPermissionsUpdate")["selfPermissions"])
        assertEquals(listOf(client.core.localUser.toMap()), sink.args("onScreenShareUpdate")["screenShares"])
    }
}
