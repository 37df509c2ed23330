package com.alnolin.mcreferrals;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds user_data.yml in the plugin's data folder. Listeners and executors reach it through the
 * static getConfig and save, so it is only valid once MCReferrals.onEnable has created it.
 */
public class UserDataFile {

    private static File file;
    private static FileConfiguration config;

    public UserDataFile() {
        file = new File(MCReferrals.plugin.getDataFolder(), "user_data.yml");

        // Create the file if it doesn't exist
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        config = YamlConfiguration.loadConfiguration(file);
    }

    public static FileConfiguration getConfig() {
        return config;
    }

    public static void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
