/*
 * Relays meeting-room lifecycle callbacks for init, join, leave, connection and reconnection to a
 * DyteSink as call-details records. Each handler first runs the interface's default via super,
 * then calls flush() and addMethodName on the shared builder, and only afterwards calls build() on
 * that same field, so the record sent is whatever the earlier chain stored in it. The two failure
 * callbacks also attach the exception message, and the active-tab callback forwards nothing.
 */
package io.evbenor.mobilecorebridge.listeners

import io.evbenor.core.listeners.DyteMeetingRoomEventsListener
import io.evbenor.core.models.ActiveTabType
import io.evbenor.mobilecorebridge.CallDetailsBuilder
import io.evbenor.mobilecorebridge.DyteSink

class RoomEventListener(private val dyteRoomSink: DyteSink) :
        DyteMeetingRoomEventsListener {

    /**
     * One builder instance is shared by all handlers; each handler begins with flush() before
     * filling it for its own event.
     */
    private val callDetailsBuilder = CallDetailsBuilder()
    override fun onMeetingInitStarted() {
        super.onMeetingInitStarted()
        // The value returned by this chain is discarded; build() on the next line reads from the
        // field itself.
        callDetailsBuilder.flush().addMethodName("onMeetingInitStarted")
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    override fun onMeetingInitCompleted() {
        super.onMeetingInitCompleted()
        callDetailsBuilder.flush().addMethodName("onMeetingInitCompleted")
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    override fun onMeetingRoomDisconnected() {
        super.onMeetingRoomDisconnected()
        callDetailsBuilder.flush().addMethodName("onMeetingRoomDisconnected")
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    override fun onMeetingRoomJoinCompleted() {
        super.onMeetingRoomJoinCompleted()
        callDetailsBuilder.flush().addMethodName("onMeetingRoomJoinCompleted")
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    override fun onMeetingRoomJoinFailed(exception: Exception) {
        super.onMeetingRoomJoinFailed(exception)
        // Throwable.message is nullable, so the "exception" argument is null when the exception
        // was created without a message; the exception's class name is not included.
        callDetailsBuilder.flush().addMethodName("onMeetingRoomJoinFailed")
            .addArguments(hashMapOf("exception" to exception.message))
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    override fun onMeetingRoomJoinStarted() {
        super.onMeetingRoomJoinStarted()
        callDetailsBuilder.flush().addMethodName("onMeetingRoomJoinStarted")
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    override fun onMeetingRoomLeaveCompleted() {
        super.onMeetingRoomLeaveCompleted()
        callDetailsBuilder.flush().addMethodName("onMeetingRoomLeaveCompleted")
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    override fun onMeetingRoomLeaveStarted() {
        super.onMeetingRoomLeaveStarted()
        callDetailsBuilder.flush().addMethodName("onMeetingRoomLeaveStarted")
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    override fun onMeetingInitFailed(exception: Exception) {
        super.onMeetingInitFailed(exception)
        // Same shape as the join failure: only the message is sent, not the exception type, under
        // the key "exception".
        callDetailsBuilder.flush().addMethodName("onMeetingInitFailed")
            .addArguments(hashMapOf("exception" to exception.message))
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    /**
     * The reconnect callbacks, and the connect and disconnect callbacks below, each become a bare
     * record carrying only the method name, so the receiver tells them apart purely by that
     * string.
     */
    override fun onReconnectingToMeetingRoom() {
        super.onReconnectingToMeetingRoom()
        callDetailsBuilder.flush().addMethodName("onReconnectingToMeetingRoom")
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    override fun onReconnectedToMeetingRoom() {
        super.onReconnectedToMeetingRoom()
        callDetailsBuilder.flush().addMethodName("onReconnectedToMeetingRoom")
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    override fun onMeetingRoomReconnectionFailed() {
        super.onMeetingRoomReconnectionFailed()
        callDetailsBuilder.flush().addMethodName("onMeetingRoomReconnectionFailed")
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    override fun onConnectedToMeetingRoom() {
        super.onConnectedToMeetingRoom()
        callDetailsBuilder.flush().addMethodName("onConnectedToMeetingRoom")
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    override fun onConnectingToMeetingRoom() {
        super.onConnectingToMeetingRoom()
        callDetailsBuilder.flush().addMethodName("onConnectingToMeetingRoom")
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    override fun onDisconnectedFromMeetingRoom() {
        super.onDisconnectedFromMeetingRoom()
        callDetailsBuilder.flush().addMethodName("onDisconnectedFromMeetingRoom")
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    override fun onMeetingRoomConnectionFailed() {
        super.onMeetingRoomConnectionFailed()
        callDetailsBuilder.flush().addMethodName("onMeetingRoomConnectionFailed")
        dyteRoomSink.success(callDetailsBuilder.build())
    }

    /**
     * Only the default behaviour runs here; no record reaches the sink, so tab changes are not
     * seen on the other side of the bridge.
     */
    override fun onActiveTabUpdate(id: String, tabType: ActiveTabType) {
        super.onActiveTabUpdate(id, tabType)
    }

}
