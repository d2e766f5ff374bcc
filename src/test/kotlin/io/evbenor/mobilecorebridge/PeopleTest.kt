/*
 * Checks the participant calls of the bridge: local media and devices, the display name and screen
 * share, paging and cache, pinning, muting, kicking, the waiting room, room messages, and how
 * wait-list statuses and participant records are mapped. Each test gets a client joined with the
 * local user, then the sink self on the self listener and the sink room on the participant
 * listener, then peers Ana (p1) and Ben (p2). Because the peers join after room is registered,
 * room already holds their join events, so later checks take the last events or clear the list
 * first.
 */
package io.evbenor.mobilecorebridge

import io.evbenor.core.models.DyteMeetingInfo
import io.evbenor.core.models.DyteParticipant
import io.evbenor.core.models.WaitListStatus
import io.evbenor.mobilecorebridge.listeners.ParticipantEventListener
import io.evbenor.mobilecorebridge.listeners.ParticipantUpdateEventsListener
import io.evbenor.mobilecorebridge.listeners.SelfParticipantListener
import io.evbenor.mobilecorebridge.listeners.WaitingRoomEventsListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeopleTest {
    /**
     * Joining happens before the sinks exist, so the local join is recorded in neither.
     */
    private val client = newClient().apply {
        initV1(DyteMeetingInfo("standup", "token-1"))
        joinRoom()
    }
    private val self = RecordingSink().also { client.addSelfEventsListener(SelfParticipantListener(it)) }
    private val room = RecordingSink().also { client.addParticipantEventListener(ParticipantEventListener(it)) }
    private val ana = client.participants().peerJoined("p1", "Ana")
    private val ben = client.participants().peerJoined("p2", "Ben")

    /**
     * Ids in the order of the joined list, with the local user first from joinRoom.
     */
    private fun joinedIds() = client.participants().joined.map { it.id }

    @Test
    fun localMediaReachesSelfParticipantAndUpdateListeners() {
        val updates = RecordingSink()
        // This per-participant listener is on the local user. It is expected to get each media
        // toggle as a bare isEnabled map.
        client.addParticipantUpdateListener(client.core.localUser, ParticipantUpdateEventsListener(updates))
        client.enableAudio()
        client.enableVideo()
        client.disableAudio()
        // The self listener is expected to send only the field that changed.
        assertEquals(
            listOf(mapOf("audioEnabled" to true), mapOf("videoEnabled" to true), mapOf("audioEnabled" to false)),
            self.events.map { it["args"] },
        )
        assertEquals(listOf(mapOf("isEnabled" to true), mapOf("isEnabled" to true), mapOf("isEnabled" to false)),
            updates.events.map { it["args"] })
        assertEquals(listOf("onAudioUpdate", "onVideoUpdate", "onAudioUpdate"), updates.names())
        // args returns the latest event with that name, and its participant holds the full
        // participant map.
        val participant = room.args("onVideoUpdate")["participant"] as Map<*, *>
        assertEquals(client.core.localUser.id, participant["id"])
        assertEquals(true, participant["videoEnabled"])
        assertEquals(false, (room.args("onAudioUpdate")["participant"] as Map<*, *>)["audioEnabled"])

        client.disableVideo()
        // The latest onVideoUpdate is now the disable, not the earlier enable.
        assertEquals(mapOf("videoEnabled" to false), self.args("onVideoUpdate"))
    }

    @Test
    fun displayNameAndScreenShareReachSelfParticipantListener() {
        client.setDisplayName("Cleo")
        client.enableScreenShare()
        client.disableScreenshare()
        // Exactly three self events are expected: the name change sends onUpdate, and each
        // screen-share change sends its own event.
        assertEquals(listOf("onUpdate", "onScreenShareStarted", "onScreenShareStopped"), self.names())
        val update = self.args("onUpdate")
        assertEquals("Cleo", (update["participant"] as Map<*, *>)["name"])
        // onUpdate is expected to carry the local user's permissions as well as its participant
        // map.
        assertEquals(client.core.localUser.permissions.toMap(), update["selfPermissions"])
    }

    @Test
    fun devicesAreListedSelectedAndSwitched() {
        // Destructuring takes the first two entries, so each device list must have at least two.
        // The first audio device is expected to be selected by default.
        val (microphone, speaker) = client.getAudioDevices()
        val (front, rear) = client.getVideoDevices()
        assertEquals(microphone, client.getSelectedAudioDevice())
        client.setAudioDevice(speaker)
        assertEquals(speaker, client.getSelectedAudioDevice())
        // switchCamera is expected to move from the first video device to the second.
        client.switchCamera()
        assertEquals(rear, client.getSelectedVideoDevice())
        client.setVideoDevice(front)
        assertEquals(front, client.getSelectedVideoDevice())
        // Only the two video changes reach the self sink; setAudioDevice is expected to send no
        // self event.
        assertEquals(listOf(rear.toMap(), front.toMap()), self.events.map { (it["args"] as Map<*, *>)["videoDevice"] })
    }

    @Test
    fun pagingAndCacheShowInTheParticipantsUpdate() {
        client.enableCache()
        client.setPage(2)
        // The latest onUpdate reflects both the page and the cache flag.
        assertEquals(2, (room.args("onUpdate")["participants"] as Map<*, *>)["page"])
        assertEquals(true, (room.args("onUpdate")["participants"] as Map<*, *>)["cacheEnabled"])
        client.disableCache()
        client.setPage(3)
        val participants = room.args("onUpdate")["participants"] as Map<*, *>
        assertEquals(false, participants["cacheEnabled"])
        // The joined list keeps its join order: the local user, then p1 and p2.
        assertEquals(listOf(client.core.localUser.id, "p1", "p2"), (participants["joined"] as List<*>).map { (it as Map<*, *>)["id"] })
    }

    @Test
    fun pinAndUnpinReachParticipantAndUpdateListeners() {
        val updates = RecordingSink()
        val listener = ParticipantUpdateEventsListener(updates)
        client.addParticipantUpdateListener(ben, listener)
        client.pinParticipant("p2")
        assertEquals(ben, client.participants().pinned)
        client.unpinParticipant()
        assertNull(client.participants().pinned)
        // takeLast(2) skips the earlier join events of Ana and Ben.
        assertEquals(listOf("onParticipantPinned", "onParticipantUnpinned"), room.names().takeLast(2))
        assertEquals("Ben", (room.args("onParticipantUnpinned")["participant"] as Map<*, *>)["name"])
        assertEquals(listOf("onPinned", "onUnpinned"), updates.names())

        // Once the listener is removed it misses the second pin.
        // removeParticipantUpdateListeners(ben) then drops it again after it is added back, so the
        // unpin is missed too, and only the first two events remain.
        client.removeParticipantUpdateListener(ben, listener)
        client.pinParticipant("p2")
        client.addParticipantUpdateListener(ben, listener)
        client.removeParticipantUpdateListeners(ben)
        client.unpinParticipant()
        assertEquals(listOf("onPinned", "onUnpinned"), updates.names())
    }

    @Test
    fun peersAreMutedOneByOneOrAllButTheLocalUser() {
        val updates = RecordingSink()
        client.addParticipantUpdateListener(ana, ParticipantUpdateEventsListener(updates))
        // Local audio is turned on first so the last check can show that muteAllAudios leaves the
        // local user alone.
        client.enableAudio()
        client.disableParticipantAudio("p1")
        client.disableParticipantVideo("p1")
        assertEquals(listOf(mapOf("isEnabled" to false), mapOf("isEnabled" to false)), updates.events.map { it["args"] })
        // Cleared so only the events from the two mute-all calls are counted.
        room.events.clear()
        client.muteAllAudios()
        client.disableAllVideos()
        // Each mute-all call is expected to reach p1 and then p2 and to skip the local user.
        assertEquals(listOf("p1", "p2", "p1", "p2"), room.events.map { ((it["args"] as Map<*, *>)["participant"] as Map<*, *>)["id"] })
        assertEquals(listOf("onAudioUpdate", "onAudioUpdate", "onVideoUpdate", "onVideoUpdate"), room.names())
        assertEquals(true, client.core.localUser.audioEnabled)
    }

    @Test
    fun peersAreKickedOneByOneOrAllButTheLocalUser() {
        client.participants().peerJoined("p3", "Dan")
        client.kickParticipant("p2")
        assertEquals(listOf(client.core.localUser.id, "p1", "p3"), joinedIds())
        client.kickAll()
        assertEquals(listOf(client.core.localUser.id), joinedIds())
        // p2 leaves through kickParticipant, then kickAll removes p1 and p3 in joined order.
        assertEquals(listOf("p2", "p1", "p3"), room.events.filter { it["name"] == "onParticipantLeave" }
            .map { ((it["args"] as Map<*, *>)["participant"] as Map<*, *>)["id"] })
    }

    @Test
    fun waitingPeersAreAcceptedIntoTheRoomOrRejected() {
        val waitlist = RecordingSink()
        client.addWaitlistEventsListener(WaitingRoomEventsListener(waitlist))
        client.participants().peerWaiting("w1", "Eve")
        client.participants().peerWaiting("w2", "Fay")
        client.acceptWaitListedRequest("w1")
        client.rejectWaitListedRequest("w2")
        assertEquals(
            listOf("onWaitListParticipantJoined", "onWaitListParticipantJoined", "onWaitListParticipantAccepted", "onWaitListParticipantRejected"),
            waitlist.names(),
        )
        assertEquals("Fay", (waitlist.args("onWaitListParticipantRejected")["participant"] as Map<*, *>)["name"])
        // Eve (w1) is admitted into the joined list and Fay (w2) is not. Both are gone from the
        // waitlist.
        assertEquals(listOf(client.core.localUser.id, "p1", "p2", "w1"), joinedIds())
        assertEquals(emptyList<Any>(), client.participants().waitlisted)
        assertEquals("Eve", (room.args("onParticipantJoin")["participant"] as Map<*, *>)["name"])
    }

    @Test
    fun broadcastMessageComesBackAsARoomMessage() {
        client.broadcastMessage("reaction", mapOf("emoji" to "wave"))
        // The broadcast is expected back on the self listener as onRoomMessage, holding its type
        // and payload.
        assertEquals(mapOf("type" to "reaction", "payload" to mapOf("emoji" to "wave")), self.args("onRoomMessage"))
    }

    @Test
    fun waitListStatusesAreSentAsStrings() {
        val listener = SelfParticipantListener(self)
        // The listener is called directly for each value in declaration order, and each status is
        // expected as a lowercase string.
        WaitListStatus.values().forEach { listener.onWaitListStatusUpdate(it) }
        assertEquals(listOf("none", "waiting", "accepted", "rejected"), self.events.map { (it["args"] as Map<*, *>)["waitlistStatus"] })
    }

    @Test
    fun allParticipantsAreMappedByTheirFourFields() {
        // The constructor arguments map in order to userId, name, customParticipantId and picture.
        ParticipantEventListener(room).onAllParticipantsUpdated(listOf(DyteParticipant("u1", "Ana", "c1", "ana.png")))
        assertEquals(
            listOf(mapOf("userId" to "u1", "name" to "Ana", "customParticipantId" to "c1", "picture" to "ana.png")),
            room.args("onAllParticipantsUpdated")["allParticipants"],
        )
    }

    /**
     * The exception is expected to escape pinParticipant itself rather than reach a sink as an
     * error.
     */
    @Test(expected = NoSuchElementException::class)
    fun pinningAnUnknownParticipantThrows() {
        client.pinParticipant("nobody")
    }
}
