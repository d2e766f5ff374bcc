/*
 * Forwards new polls and poll list updates to a DyteSink through a shared CallDetailsBuilder,
 * converting each DytePollMessage with toMap. A new poll is sent as a single 'poll' entry.
 */
package io.evbenor.mobilecorebridge.listeners

import io.evbenor.core.feat.DytePollMessage
import io.evbenor.core.listeners.DytePollEventsListener
import io.evbenor.mobilecorebridge.CallDetailsBuilder
import io.evbenor.mobilecorebridge.DyteSink

class PollsEventsListener(private val sink: DyteSink) : DytePollEventsListener {
    private val callDetailsBuilder: CallDetailsBuilder = CallDetailsBuilder()

    override fun onNewPoll(poll: DytePollMessage) {
        callDetailsBuilder.flush().addMethodName("onNewPoll").addArguments(
            hashMapOf("poll" to poll.toMap())
        )
        sink.success(callDetailsBuilder.build())
    }

    override fun onPollUpdates(pollMessages: List<DytePollMessage>) {
        // The whole list is sent under 'pollMessages', with one map per poll in list order.
        callDetailsBuilder.flush().addMethodName("onPollUpdates").addArguments(
            hashMapOf("pollMessages" to pollMessages.map { it.toMap() })
        )
        sink.success(callDetailsBuilder.build())
    }
}
