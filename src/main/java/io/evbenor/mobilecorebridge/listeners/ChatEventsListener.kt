/*
 * Forwards chat events to a DyteSink as success payloads keyed by callback name, with each message
 * converted by encodeDyteChatMessage. The single builder is reused, so each callback flushes it
 * before setting name and args.
 */
package io.evbenor.mobilecorebridge.listeners

import io.evbenor.core.feat.DyteChatMessage
import io.evbenor.core.feat.encodeDyteChatMessage
import io.evbenor.core.listeners.DyteChatEventsListener
import io.evbenor.mobilecorebridge.CallDetailsBuilder
import io.evbenor.mobilecorebridge.DyteSink

class ChatEventsListener(private val sink: DyteSink) : DyteChatEventsListener {
    private val callDetailsBuilder = CallDetailsBuilder()

    override fun onChatUpdates(messages: List<DyteChatMessage>) {
        // A batch update sends the encoded list under "messages", while a single new message goes
        // under "message".
        sink.success(callDetailsBuilder
            .flush().addMethodName("onChatUpdates").addArguments(
                hashMapOf(
                    "messages" to messages.map { encodeDyteChatMessage(it) }
                )
            ).build())
    }

    override fun onNewChatMessage(message: DyteChatMessage) {
        sink.success(callDetailsBuilder
            .flush().addMethodName("onNewChatMessage").addArguments(
                hashMapOf(
                    "message" to encodeDyteChatMessage(message)
                )
            ).build())
    }
}
