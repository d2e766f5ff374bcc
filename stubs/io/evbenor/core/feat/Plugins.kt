// Stand-in for the core meeting SDK (io.evbenor.core.feat): the meeting's plugins, held in memory on this device.
// See shared/core-stand-in.md and the README.
package io.evbenor.core.feat

import io.evbenor.core.DyteMobileClient
import io.evbenor.core.listeners.DyteDataUpdateListener
import io.evbenor.core.listeners.DytePluginEventsListener

class DytePlugin(
    val id: String,
    val name: String,
    val description: String,
    val picture: String,
    val isPrivate: Boolean,
    val staggered: Boolean,
    val baseURL: String,
) {
    internal var plugins: DytePlugins? = null

    fun activate() {
        plugins?.activate(this)
    }

    fun deactivate() {
        plugins?.deactivate(this)
    }
}

class DytePlugins internal constructor(private val client: DyteMobileClient) {
    val all = mutableListOf<DytePlugin>()
    val active = mutableListOf<DytePlugin>()

    /** Server's part: a plugin is offered to the meeting. */
    fun offer(plugin: DytePlugin) {
        plugin.plugins = this
        all.add(plugin)
        client.tell<DyteDataUpdateListener> { it.onPluginsUpdates(all.toMutableList()) }
    }

    internal fun activate(plugin: DytePlugin) {
        active.add(plugin)
        client.tell<DytePluginEventsListener> { it.onPluginActivated(plugin) }
    }

    internal fun deactivate(plugin: DytePlugin) {
        active.remove(plugin)
        client.tell<DytePluginEventsListener> { it.onPluginDeactivated(plugin) }
    }
}
