// Stand-in for the core meeting SDK (io.evbenor.core.feat): the meeting's polls, held in memory on this device.
// toMap writes exactly the keys that the bridge's DyteClient.voteOnPoll reads back. See shared/core-stand-in.md.
package io.evbenor.core.feat

import io.evbenor.core.DyteMobileClient
import io.evbenor.core.listeners.DytePollEventsListener
import java.util.UUID

data class DytePollVote(val id: String, val name: String) {
    fun toMap(): Map<String, Any> = mapOf("id" to id, "name" to name)

    companion object {
        fun fromMap(map: Map<String, Any>) = DytePollVote(map["id"] as String, map["name"] as String)
    }
}

data class DytePollOption(val text: String, val votes: List<DytePollVote>, val count: Int) {
    fun toMap(): Map<String, Any> = mapOf("text" to text, "votes" to votes.map { it.toMap() }, "count" to count)

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun fromMap(map: Map<String, Any>) = DytePollOption(
            map["text"] as String,
            (map["votes"] as List<Map<String, Any>>).map { DytePollVote.fromMap(it) },
            map["count"] as Int,
        )
    }
}

data class DytePollMessage(
    val id: String,
    val question: String,
    val anonymous: Boolean,
    val hideVotes: Boolean,
    val createdBy: String,
    val options: List<DytePollOption>,
) {
    fun toMap(): Map<String, Any> = mapOf(
        "id" to id,
        "question" to question,
        "anonymous" to anonymous,
        "hideVotes" to hideVotes,
        "createdBy" to createdBy,
        "options" to options.map { it.toMap() },
    )
}

class DytePolls internal constructor(private val client: DyteMobileClient) {
    val polls = mutableListOf<DytePollMessage>()

    fun create(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean) {
        val poll = DytePollMessage(
            UUID.randomUUID().toString(), question, anonymous, hideVotes, client.localUser.name,
            options.map { DytePollOption(it, emptyList(), 0) },
        )
        polls.add(poll)
        client.tell<DytePollEventsListener> { it.onNewPoll(poll) }
        client.tell<DytePollEventsListener> { it.onPollUpdates(polls.toList()) }
    }

    fun vote(pollMessage: DytePollMessage, pollOption: DytePollOption) {
        val index = polls.indexOfFirst { it.id == pollMessage.id }
        val voter = DytePollVote(client.localUser.id, client.localUser.name)
        polls[index] = polls[index].copy(options = polls[index].options.map {
            if (it.text == pollOption.text) it.copy(votes = it.votes + voter, count = it.count + 1) else it
        })
        client.tell<DytePollEventsListener> { it.onPollUpdates(polls.toList()) }
    }
}
