/*
 * Sends each line of the configured referrals message list to the sender.
 */
package com.alnolin.mcreferrals.executables;

import com.alnolin.mcreferrals.MCReferrals;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Referrals implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        for(String msg : MCReferrals.plugin.getConfig().getStringList("Settings.Messages.referrals")){
            // The reward is read with getInt, so a configured 2.5 would show as 2.
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg).replaceAll("%reward%", String.valueOf(MCReferrals.plugin.getConfig().getInt("Settings.reward"))));
        }

        return true;
    }
}
