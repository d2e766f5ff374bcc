/*
 * Drives one scripted meeting from start to teardown through DyteClient and prints every event map
 * the bridge sends, with no assertions. All eleven listener kinds are added first, all sharing
 * printingSink, so each event of init, join, peers, local actions, chat, polls, recording and
 * leaving is printed in the order it happens. The poll vote needs state from the sink: createPoll
 * must have produced an onNewPoll event, which the sink keeps in lastPoll, before voteOnPoll can
 * send that poll back.
 */
package io.evbenor.mobilecorebridge

import io.evbenor.core.models.DyteMeetingInfo
import io.evbenor.mobilecorebridge.listeners.ChatEventsListener
import io.evbenor.mobilecorebridge.listeners.DataUpdateListener
import io.evbenor.mobilecorebridge.listeners.LivestreamEventsListener
import io.evbenor.mobilecorebridge.listeners.ParticipantEventListener
import io.evbenor.mobilecorebridge.listeners.PluginEventsListener
import io.evbenor.mobilecorebridge.listeners.PollsEventsListener
import io.evbenor.mobilecorebridge.listeners.RecordingEventsListener
import io.evbenor.mobilecorebridge.listeners.RoomEventListener
import io.evbenor.mobilecorebridge.listeners.SelfParticipantListener
import io.evbenor.mobilecorebridge.listeners.StageEventsListener
import io.evbenor.mobilecorebridge.listeners.WaitingRoomEventsListener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The caller's part, as the plugin's Android side does it, on Robolectric's activity: run it with the README's example command. */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * Stays null until the sink sees an onNewPoll event. The !! in run() throws if createPoll
     * produced none.
     */
    private var lastPoll: Map<String, Any>? = null
    private val printingSink = object : DyteSink {
        override fun success(result: Any?) {
            println(result)
            // Every success result is cast to a map, so a result that is not a map would throw
            // ClassCastException inside the listener that sent it.
            val details = result as Map<*, *>
            // Only onNewPoll is kept. The poll is read from args.poll and is kept unchecked as a
            // String-keyed map, so it can be passed back to voteOnPoll unchanged.
            if (details["name"] == "onNewPoll") lastPoll = (details["args"] as Map<*, *>)["poll"] as Map<String, Any>
        }

        // Errors are only printed, so the script carries on after a failed call.
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            println("error $errorCode: $errorMessage")
    }

    @Test
    fun run() {
        val client = newClient()
        client.addMeetingRoomEventsListener(RoomEventListener(printingSink))
        client.addSelfEventsListener(SelfParticipantListener(printingSink))
        client.addParticipantEventListener(ParticipantEventListener(printingSink))
        client.addWaitlistEventsListener(WaitingRoomEventsListener(printingSink))
        client.addChatListener(ChatEventsListener(printingSink))
        client.addPollListener(PollsEventsListener(printingSink))
        client.addPluginEventsListener(PluginEventsListener(printingSink))
        client.addRecordingEventListener(RecordingEventsListener(printingSink))
        client.addLivestreamEventsListener(LivestreamEventsListener(printingSink))
        client.addStageEventsListener(StageEventsListener(printingSink))
        client.addDataUpdateListener(DataUpdateListener(printingSink))

        // Every listener is added before initV1 and joinRoom, so the init and join events are
        // printed too.
        client.initV1(DyteMeetingInfo("standup", "example-token"))
        client.joinRoom()
        println("meta: ${client.getMetaData()}")

        // The meeting server's part, played by the stand-in: one peer joins, another waits to be let in.
        client.participants().peerJoined("peer-1", "Ana")
        client.participants().peerWaiting("peer-2", "Ben")
        // peer-2 is admitted right after it starts waiting, so both the waitlist events and its
        // join into the room are printed.
        client.acceptWaitListedRequest("peer-2")
        client.setDisplayName("Cleo")
        client.enableAudio()
        client.pinParticipant("peer-1")
        client.muteAllAudios()
        client.broadcastMessage("reaction", mapOf("emoji" to "wave"))

        client.sendTextMessage("Hello, everyone")
        client.createPoll(mapOf("question" to "Lunch?", "options" to listOf("Pizza", "Soup"), "anonymous" to false, "hideVotes" to false))
        val poll = lastPoll!!
        // The vote sends back the whole poll map together with its first option map, in the same
        // shape in which they arrived.
        client.voteOnPoll(mapOf("pollMessage" to poll, "pollOption" to (poll["options"] as List<*>).first()!!))
        client.startRecording()
        println("recording: ${client.getRecordingState().toMap()}")
        client.stopRecording()
        client.leaveRoom()
        // releaseMeeting comes after leaveRoom. RoomTest expects that no listener hears anything
        // after a release.
        client.releaseMeeting()
    }
}
