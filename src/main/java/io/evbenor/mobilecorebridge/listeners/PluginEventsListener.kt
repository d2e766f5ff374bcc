/*
 * Forwards plugin activation, deactivation, file request and message events to a DyteSink. Each
 * record holds a method name plus an argument map built from the DytePlugin's id, name,
 * description, picture, privacy flag, staggered flag and base URL. Activation and deactivation
 * pass those fields as the top-level arguments, while file requests and messages nest them under
 * 'plugin' through encodePlugin. A single CallDetailsBuilder is shared by all callbacks, and each
 * callback calls flush on it before building a record.
 */
package io.evbenor.mobilecorebridge.listeners

import io.evbenor.core.feat.DytePlugin
import io.evbenor.core.listeners.DytePluginEventsListener
import io.evbenor.mobilecorebridge.CallDetailsBuilder
import io.evbenor.mobilecorebridge.DyteSink

class PluginEventsListener(private val sink: DyteSink) : DytePluginEventsListener {
    private val callDetailsBuilder: CallDetailsBuilder = CallDetailsBuilder()

    override fun onPluginActivated(plugin: DytePlugin) {
        super.onPluginActivated(plugin)
        // The Any? value type allows nullable plugin fields to be stored. This map becomes the
        // arguments directly, so the receiver reads keys such as 'id' and 'baseURL' at the top
        // level rather than under 'plugin'.
        val pluginObj = hashMapOf<String, Any?>(
            "id" to plugin.id,
            "name" to plugin.name,
            "description" to plugin.description,
            "picture" to plugin.picture,
            "private" to plugin.isPrivate,
            "staggered" to plugin.staggered,
            "baseURL" to plugin.baseURL
        )
        callDetailsBuilder.flush().addMethodName("onPluginActivated").addArguments(pluginObj)
        sink.success(callDetailsBuilder.build())
    }

    override fun onPluginDeactivated(plugin: DytePlugin) {
        super.onPluginDeactivated(plugin)
        val pluginObj = hashMapOf<String, Any?>(
            "id" to plugin.id,
            "name" to plugin.name,
            "description" to plugin.description,
            "picture" to plugin.picture,
            "private" to plugin.isPrivate,
            "staggered" to plugin.staggered,
            "baseURL" to plugin.baseURL
        )
        callDetailsBuilder.flush().addMethodName("onPluginDeactivated").addArguments(pluginObj)
        sink.success(callDetailsBuilder.build())
    }

    override fun onPluginFileRequest(plugin: DytePlugin) {
        callDetailsBuilder.flush().addMethodName("onPluginFileRequest").addArguments(
            hashMapOf(
                "plugin" to encodePlugin(plugin),
            )
        )

        sink.success(callDetailsBuilder.build())
    }

    private fun encodePlugin(plugin: DytePlugin): Map<String, Any?> {
        return mapOf(
            "id" to plugin.id,
            "name" to plugin.name,
            "description" to plugin.description,
            "picture" to plugin.picture,
            "private" to plugin.isPrivate,
            "staggered" to plugin.staggered,
            "baseURL" to plugin.baseURL
        )
    }
    override fun onPluginMessage(plugin: DytePlugin, eventName: String, data: Any?) {
        super.onPluginMessage(plugin, eventName, data)
        // The data value is sent as its toString() text, so a structured payload arrives flattened
        // to a string, and a null data value arrives as the text "null".
        callDetailsBuilder.flush().addMethodName("onPluginMessage").addArguments(
            hashMapOf(
                "plugin" to encodePlugin(plugin),
                "eventName" to eventName,
                "data" to data.toString()
            )
        )
        sink.success(callDetailsBuilder.build())
    }
}
