/*
 * Lets a sender holding mcreferrals.config.reload re-read the plugin configuration, which controls
 * messages, reward and max_uses.
 */
package com.alnolin.mcreferrals.executables;

import com.alnolin.mcreferrals.MCReferrals;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReloadConfig implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if(!sender.hasPermission("mcreferrals.config.reload")){
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', MCReferrals.plugin.getConfig().getString("Settings.Messages.reload_config.no_permissions")));
            return false;
        }

        // Only config.yml is reread. The used_codes list and the user data file are left as they
        // are.
        MCReferrals.plugin.reloadConfig();

        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', MCReferrals.plugin.getConfig().getString("Settings.Messages.reload_config.success")));

        return true;
    }
}
