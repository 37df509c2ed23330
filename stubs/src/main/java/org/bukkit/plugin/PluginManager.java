// Stand-in for Bukkit's PluginManager.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    /** After this, the server calls the listener's @EventHandler methods when it fires their event. */
    void registerEvents(Listener listener, Plugin plugin);
}
