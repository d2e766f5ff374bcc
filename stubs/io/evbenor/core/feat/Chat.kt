// Stand-in for the core meeting SDK (io.evbenor.core.feat): the meeting's chat, held in memory on this device.
// See shared/core-stand-in.md and the README.
package io.evbenor.core.feat

import io.evbenor.core.DyteMobileClient
import io.evbenor.core.listeners.DyteChatEventsListener

/** [type] is "text", "file" or "image"; [content] is the text, or the path of the file or image. */
class DyteChatMessage(val type: String, val userId: String, val displayName: String, val content: String)

fun encodeDyteChatMessage(message: DyteChatMessage): Map<String, Any> = mapOf(
    "type" to message.type,
    "userId" to message.userId,
    "displayName" to message.displayName,
    (if (message.type == "text") "message" else "path") to message.content,
)

class DyteChat internal constructor(private val client: DyteMobileClient) {
    val messages = mutableListOf<DyteChatMessage>()

    fun sendTextMessage(message: String) = send("text", message)

    fun sendFileMessage(filePath: String) = send("file", filePath)

    fun sendImageMessage(imagePath: String) = send("image", imagePath)

    private fun send(type: String, content: String) {
        val message = DyteChatMessage(type, client.localUser.id, client.localUser.name, content)
        messages.add(message)
        client.tell<DyteChatEventsListener> { it.onNewChatMessage(message) }
        client.tell<DyteChatEventsListener> { it.onChatUpdates(messages.toList()) }
    }
}
