/*
 * Relays meeting data updates to a DyteSink, turning each one into a map of plain values keyed by
 * the callback's name. These updates cover metadata, own permissions, plugins, screen shares and
 * livestream state. Every handler flushes the shared builder, sets name and args, calls build, and
 * passes the result to sink.success; sink.error is never called here. The builder is reused, so
 * the map handed to the sink is the same object that the next callback clears.
 */
package io.evbenor.mobilecorebridge.listeners

import io.evbenor.core.controllers.DyteLivestreamData
import io.evbenor.core.feat.DytePlugin
import io.evbenor.core.listeners.DyteDataUpdateListener
import io.evbenor.core.models.DyteJoinedMeetingParticipant
import io.evbenor.core.network.info.DyteDesignToken
import io.evbenor.core.network.info.SelfPermissions
import io.evbenor.mobilecorebridge.CallDetailsBuilder
import io.evbenor.mobilecorebridge.DyteSink
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class DataUpdateListener(private val sink: DyteSink) : DyteDataUpdateListener {
    private val callDetailsBuilder = CallDetailsBuilder()

    override fun onMetaUpdate(
        roomName: String,
        meetingTitle: String,
        meetingStartedTimestamp: String,
        roomType: String,
        designToken: DyteDesignToken,
    ) {
        // Each design token field is serialized to a JSON string with kotlinx Json, so the
        // receiver gets three strings rather than nested maps and must decode them itself.
        val mapOfDesignToken = hashMapOf(
            "borderRadiusType" to Json.encodeToString(designToken.borderRadius),
            "borderWidth" to Json.encodeToString(designToken.borderWidth),
            "colors" to Json.encodeToString(designToken.colors)
        )

        callDetailsBuilder.flush().addMethodName("onMetaUpdate").addArguments(
            hashMapOf(
                "roomName" to roomName,
                "meetingTitle" to meetingTitle,
                "meetingStartedTimestamp" to meetingStartedTimestamp,
                "roomType" to roomType,
                "designToken" to mapOfDesignToken
            )
        )
        // build runs after addArguments, so "args" is always the map above and never null.
        sink.success(callDetailsBuilder.build());
    }

    override fun onSelfPermissionsUpdate(permission: SelfPermissions) {
        callDetailsBuilder.flush().addMethodName("onSelfPermissionsUpdate").addArguments(
            hashMapOf(
                "selfPermissions" to permission.toMap()
            )
        )
        sink.success(callDetailsBuilder.build());
    }

    override fun onPluginsUpdates(plugins: MutableList<DytePlugin>) {
        // Plugins are flattened to maps with fixed keys; isPrivate is sent under "private" and
        // baseURL keeps its casing, so receivers must read these exact keys.
        val pluginsMap = plugins.map { plugin ->
            mapOf(
                "id" to plugin.id,
                "name" to plugin.name,
                "description" to plugin.description,
                "picture" to plugin.picture,
                "private" to plugin.isPrivate,
                "staggered" to plugin.staggered,
                "baseURL" to plugin.baseURL,
            )
        }

        callDetailsBuilder.flush().addMethodName("onPluginsUpdates").addArguments(
            hashMapOf(
                "plugins" to pluginsMap
            )
        )
        sink.success(callDetailsBuilder.build());
    }

    /**
     * Each participant is converted by its own toMap; an empty list yields an empty "screenShares"
     * list.
     */
    override fun onScreenShareUpdate(screenShares: List<DyteJoinedMeetingParticipant>) {
        callDetailsBuilder.flush().addMethodName("onScreenShareUpdate").addArguments(
            hashMapOf(
                "screenShares" to screenShares.map { it.toMap() }
            )
        )
        sink.success(callDetailsBuilder.build());
    }

    override fun onLivestreamUpdate(liveStream: DyteLivestreamData) {
        callDetailsBuilder.flush().addMethodName("onLivestreamUpdate").addArguments(
            hashMapOf(
                "livestreamData" to liveStream.toMap()
            )
        )
        sink.success(callDetailsBuilder.build());
    }
}
