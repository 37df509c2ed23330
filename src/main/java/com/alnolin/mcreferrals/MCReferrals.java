package com.alnolin.mcreferrals;

import com.alnolin.mcreferrals.executables.CodeReset;
import com.alnolin.mcreferrals.executables.GetCode;
import com.alnolin.mcreferrals.executables.ReferClaim;
import com.alnolin.mcreferrals.executables.Referrals;
import com.alnolin.mcreferrals.executables.ReloadConfig;
import com.alnolin.mcreferrals.listeners.PlayerJoinListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. Command executors reach shared state through these static fields, so each
 * field is only valid while the plugin is enabled.
 */
@SuppressWarnings("FieldMayBeFinal")
public class MCReferrals extends JavaPlugin {

    /**
     * Stays null until setupEconomy finds a registered Vault Economy provider. ReferClaim refuses
     * claims while it is null, and otherwise calls depositPlayer on it directly.
     */
    public static Economy economy = null;
    /**
     * Executors read the config through this field.
     */
    public static Plugin plugin = null;

    //This will be a list of codes that are used
    //The list will be used so that users can't have
    //duplicate codes.
    public static List<String> used_codes = null;


    @Override
    public void onEnable() {
        // Set first, because later steps and every executor read MCReferrals.plugin.
        plugin = this;

        //Initialize the list
        used_codes = new ArrayList<String>();

        //Generate a default config if it doesn't exist.
        saveDefaultConfig();

        //Initialize user data file
        new UserDataFile();

        //Gets the codes of current users and stores them in a list
        getCodes();

        //Register listener and executables
        registerListenerAndExecutables();

        //Load config
        try {
            if (!getDataFolder().exists()) { // Check if the folder doesn't exist
                getDataFolder().mkdirs(); // If so, create it.
            }
            File file = new File(getDataFolder(), "config.yml"); // The location of the config file
            if (!file.exists()) { // Check if the file doesn't exist
                System.out.println("[MCReferrals] Creating \"user_data.yml\"...");
                saveDefaultConfig(); // Save the config if it doesn't exist
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupEconomy();
    }

    @Override
    public void onDisable() {
        // Clearing the statics means a later enable starts from fresh state rather than leftovers.
        plugin = null;
        used_codes = null;
    }

    void registerListenerAndExecutables() {

        PluginManager pm = Bukkit.getPluginManager(); // Gets the plugin manager

        //Register plugin Listeners
        pm.registerEvents(new PlayerJoinListener(), this); // Registers a listener


        //Register plugin commands and assign the executor for each command.

        getCommand("code").setExecutor(new GetCode());
        getCommand("referclaim").setExecutor(new ReferClaim());
        getCommand("codereset").setExecutor(new CodeReset());
        getCommand("mcreferralsreload").setExecutor(new ReloadConfig());
        getCommand("refer").setExecutor(new Referrals());



    }

    /**
     * Fills used_codes from every user_data.<uuid>.code entry. Runs after used_codes is created,
     * since adding to a null list would throw. With no user_data section, the list stays empty.
     */
    void getCodes() {
        System.out.println("[MCReferrals] Loading referral codes ...");

        if(UserDataFile.getConfig().getConfigurationSection("user_data") != null){
            System.out.println("[MCReferrals] Codes ...");
            // getKeys(false) returns only the direct children, which are the UUID keys.
            for(String uuid : UserDataFile.getConfig().getConfigurationSection("user_data").getKeys(false)) {
                MCReferrals.used_codes.add(UserDataFile.getConfig().getString("user_data." + uuid + ".code"));
            }
        }

        System.out.println("[MCReferrals] Done!");

    }

    /**
     * Returns true only when a provider was found.
     */
    private boolean setupEconomy()
    {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }

        return (economy != null);
    }

}
