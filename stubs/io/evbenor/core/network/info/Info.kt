// Stand-in for the core meeting SDK (io.evbenor.core.network.info): what the meeting server sends about the
// room and the local user. See shared/core-stand-in.md and the README.
package io.evbenor.core.network.info

class DyteDesignToken(
    val borderRadius: String,
    val borderWidth: String,
    val colors: Map<String, String>,
)

class SelfPermissions(
    val canProduceAudio: Boolean = true,
    val canProduceVideo: Boolean = true,
    val canShareScreen: Boolean = true,
) {
    fun toMap(): Map<String, Any> = mapOf(
        "canProduceAudio" to canProduceAudio,
        "canProduceVideo" to canProduceVideo,
        "canShareScreen" to canShareScreen,
    )
}
