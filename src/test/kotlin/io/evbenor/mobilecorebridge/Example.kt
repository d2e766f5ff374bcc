package io.evbenor.mobilecorebridge

import io.evbenor.core.models.DyteMeetingInfo
import io.evbenor.mobilecorebridge.listeners.RoomEventListener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The caller's part, as the plugin's Android side does it, on Robolectric's activity: run it with the README's example command. */
@RunWith(RobolectricTestRunner::class)
class Example {
    private val printingSink = object : DyteSink {
        override fun success(result: Any?) = println(result)
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            println("error $errorCode: $errorMessage")
    }

    @Test
    fun run() {
        val client = newClient()
        client.addMeetingRoomEventsListener(RoomEventListener(printingSink))

        client.initV1(DyteMeetingInfo("standup", "example-token"))
        client.joinRoom()
        println("meta: ${client.getMetaData()}")
        client.leaveRoom()
        client.releaseMeeting()
    }
}
