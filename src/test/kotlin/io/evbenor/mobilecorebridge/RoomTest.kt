/*
 * Checks the meeting lifecycle as seen by a room listener, the metadata each kind of meeting info
 * leaves behind, removing listeners and releasing the meeting, DyteUtils.launchUrl, and the reuse
 * of CallDetailsBuilder. Each test starts from a new client that is not yet initialised, plus one
 * RoomEventListener over its own RecordingSink. The listener is added at the start of each test
 * that uses it, so every lifecycle event is recorded.
 */
package io.evbenor.mobilecorebridge

import android.content.Intent
import android.net.Uri
import io.evbenor.core.models.DyteMeetingInfo
import io.evbenor.core.models.DyteMeetingInfoV2
import io.evbenor.mobilecorebridge.listeners.RoomEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoomTest {
    private val client = newClient()
    private val sink = RecordingSink()
    private val listener = RoomEventListener(sink)

    @Test
    fun initJoinAndLeaveReachTheSinkInOrder() {
        client.addMeetingRoomEventsListener(listener)
        client.initV1(DyteMeetingInfo("standup", "token-1"))
        client.joinRoom()
        assertTrue(client.isRoomJoined)
        assertEquals(listOf(client.core.localUser), client.participants().joined)
        client.leaveRoom()
        assertFalse(client.isRoomJoined)
        assertEquals(
            listOf(
                "onMeetingInitStarted", "onMeetingInitCompleted", "onMeetingRoomJoinStarted",
                "onMeetingRoomJoinCompleted", "onMeetingRoomLeaveStarted", "onMeetingRoomLeaveCompleted",
            ),
            sink.names(),
        )
        // Lifecycle events are expected to have an args key whose value is null, not a missing
        // key.
        assertTrue(sink.events.all { it.containsKey("args") && it["args"] == null })
    }

    @Test
    fun blankTokenAndJoinBeforeInitReachTheSinkAsFailures() {
        client.addMeetingRoomEventsListener(listener)
        // A token of one space counts as blank, so init fails. joinRoom then fails as well,
        // because nothing was initialised, and the metadata stays empty.
        client.initV1(DyteMeetingInfo("standup", " "))
        client.joinRoom()
        assertEquals(
            listOf("onMeetingInitStarted", "onMeetingInitFailed", "onMeetingRoomJoinStarted", "onMeetingRoomJoinFailed"),
            sink.names(),
        )
        assertEquals("auth token is blank", sink.args("onMeetingInitFailed")["exception"])
        assertEquals("meeting is not initialised", sink.args("onMeetingRoomJoinFailed")["exception"])
        assertEquals(emptyMap<String, Any>(), client.getMetaData())
    }

    @Test
    fun metaDataHoldsWhatEachKindOfInfoGave() {
        client.addMeetingRoomEventsListener(listener)
        // V2 info has no room name, so only authToken is expected. A later initV1 is expected to
        // give both fields.
        client.initV2(DyteMeetingInfoV2("token-2"))
        assertEquals(listOf("onMeetingInitStarted", "onMeetingInitCompleted"), sink.names())
        assertEquals(mapOf("authToken" to "token-2"), client.getMetaData())
        client.initV1(DyteMeetingInfo("standup", "token-1"))
        assertEquals(mapOf("roomName" to "standup", "authToken" to "token-1"), client.getMetaData())
    }

    @Test
    fun removedOrReleasedListenersHearNothing() {
        client.addMeetingRoomEventsListener(listener)
        // The listener is removed before init, so init is not heard. It is added back before
        // releaseMeeting, and after the release joinRoom is not heard either.
        client.removeMeetingRoomEventsListener(listener)
        client.initV1(DyteMeetingInfo("standup", "token-1"))
        client.addMeetingRoomEventsListener(listener)
        client.releaseMeeting()
        client.joinRoom()
        assertEquals(emptyList<Any>(), sink.events)
    }

    @Test
    fun launchUrlOpensTheBrowserAndAddsAMissingScheme() {
        val app = RuntimeEnvironment.getApplication()
        val utils = DyteUtils(app)
        assertTrue(utils.launchUrl("example.com/join"))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("http://example.com/join"), intent.data)
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
        assertTrue(utils.launchUrl("https://example.com"))
        assertEquals(Uri.parse("https://example.com"), shadowOf(app).nextStartedActivity.data)

        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves the intent. launchUrl is expected to return false in that case.
        shadowOf(app).checkActivities(true)
        assertFalse(utils.launchUrl("example.com"))
    }

    @Test
    fun callDetailsHaveNullArgsWhenNoneWereAdded() {
        val builder = CallDetailsBuilder()
        builder.addMethodName("first").addArguments(hashMapOf("a" to 1)).build()
        // flush is expected to reset the builder, so the second build carries a null args rather
        // than the first call's map.
        val details = builder.flush().addMethodName("second").build()
        assertEquals(mapOf("name" to "second", "args" to null), details)
    }
}
