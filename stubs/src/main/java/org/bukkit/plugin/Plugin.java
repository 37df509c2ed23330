// Stand-in for Bukkit's Plugin.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Only three of Bukkit's Plugin methods are declared.
 */
public interface Plugin {

    FileConfiguration getConfig();

    void reloadConfig();

    File getDataFolder();
}
