/*
 * Shows a player their own stored code, how many players have used it, and whether they have
 * redeemed someone else's code. All three values are read from user_data under the sender's UUID.
 */
package com.alnolin.mcreferrals.executables;

import com.alnolin.mcreferrals.MCReferrals;
import com.alnolin.mcreferrals.UserDataFile;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GetCode implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if(sender instanceof Player){
            Player player = (Player) sender;

            String code = UserDataFile.getConfig().getString("user_data." + player.getUniqueId().toString() + ".code");

            // Bukkit's getInt and getBoolean return 0 and false for missing keys, so a player
            // without a record sees 0 uses and the not-redeemed message.
            int uses = UserDataFile.getConfig().getInt("user_data." + player.getUniqueId().toString() + ".uses");
            boolean used_code = UserDataFile.getConfig().getBoolean("user_data." + player.getUniqueId().toString() + ".used_code");


            // Colour codes are translated before %code% is substituted, so the inserted code is
            // shown as typed.
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', MCReferrals.plugin.getConfig().getString("Settings.Messages.code_info.your_code")).replaceAll("%code%", code));


            player.sendMessage(ChatColor.translateAlternateColorCodes('&', MCReferrals.plugin.getConfig().getString("Settings.Messages.code_info.players_used")).replaceAll("%uses%", String.valueOf(uses)));


            String msg = "";
            if(used_code == true){
                msg = MCReferrals.plugin.getConfig().getString("Settings.Messages.code_info.redeemed");
            }
            else{
                msg = MCReferrals.plugin.getConfig().getString("Settings.Messages.code_info.not_redeemed");
            }

            msg = ChatColor.translateAlternateColorCodes('&', msg);
            player.sendMessage(msg);


        } else {
            // Console senders only get a usage line on standard output. The method returns true
            // either way.
            System.out.println("Usage: /codeinfo <player>");
        }

        return true;
    }
}
