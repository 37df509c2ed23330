/*
 * Gives a chosen player a fresh referral code: an online name is resolved first, then an offline
 * name already present in user_data. The in-memory used_codes list and the stored code are updated
 * together, and the data file is saved only once a new code has been written.
 */
package com.alnolin.mcreferrals.executables;

import com.alnolin.mcreferrals.MCReferrals;
import com.alnolin.mcreferrals.UserDataFile;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /codereset <player>. It needs mcreferrals.reset and gives the target a new 5-character
 * code that is not already in used_codes, and takes the old code out of used_codes.
 */
public class CodeReset implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if(!sender.hasPermission("mcreferrals.reset")){
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', MCReferrals.plugin.getConfig().getString("Settings.Messages.code_reset.no_permissions")));
            return false;
        }

        if(args.length < 1){
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', MCReferrals.plugin.getConfig().getString("Settings.Messages.code_reset.usage")));
            return false;
        }

        Player player = Bukkit.getPlayer(args[0]);

        // Bukkit.getPlayer returns null when no online player matches, and the online list never
        // contains null, so an unknown or offline name falls through to the offline branch.
        if(Bukkit.getOnlinePlayers().contains(player)){

            // The success message is sent before the new code is generated, so it does not include
            // the code.
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', MCReferrals.plugin.getConfig().getString("Settings.Messages.code_reset.success").replaceAll("%player%", player.getName())));

            boolean unique = false;

            // Redraws until a code is not in used_codes. With 36 symbols and length 5 there are
            // 36^5 = 60,466,176 possible codes, so retries are rare.
            while(unique == false){

                String generated = generateRandomCode(5);

                if(!MCReferrals.used_codes.contains(generated)){
                    unique = true;
                    MCReferrals.used_codes.add(generated);
                    // The old code is removed from used_codes so it can be issued again. If the
                    // record has no code, getString returns null and nothing is removed.
                    MCReferrals.used_codes.remove(UserDataFile.getConfig().getString("user_data." + player.getUniqueId() + ".code"));
                    UserDataFile.getConfig().set("user_data." + player.getUniqueId() + ".code", generated);
                }
            }
        } else {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(args[0]);
            // An offline name is only accepted when user_data already has an entry under its UUID.
            // Otherwise the sender gets the invalid message.
            if(UserDataFile.getConfig().contains("user_data." + offlinePlayer.getUniqueId())){

                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', MCReferrals.plugin.getConfig().getString("Settings.Messages.code_reset.success").replaceAll("%player%", offlinePlayer.getName())));

                boolean unique = false;

                while(unique == false){

                    String generated = generateRandomCode(5);

                    if(!MCReferrals.used_codes.contains(generated)){
                        unique = true;
                        MCReferrals.used_codes.add(generated);
                        MCReferrals.used_codes.remove(UserDataFile.getConfig().getString("user_data." + offlinePlayer.getUniqueId() + ".code"));
                        UserDataFile.getConfig().set("user_data." + offlinePlayer.getUniqueId() + ".code", generated);
                    }
                }
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', MCReferrals.plugin.getConfig().getString("Settings.Messages.code_reset.invalid")));
                return false;
            }
        }
        // Both success branches reach this save. The permission, usage and invalid-player paths
        // return before it, so nothing is written for them.
        UserDataFile.save();
        return true;
    }

    /**
     * Each character is drawn on its own from 26 lowercase letters and 10 digits, so codes are
     * always lowercase. A length of 0 returns an empty string.
     */
    public static String generateRandomCode(int length) {

        String generated = "";

        //Generate a random alphanumeric code with the length of the int length
        char[] alphanumericChar = {'a','b','c','d','e','f','g','h','i','j','k', 'l', 'm', 'n','o','p','q','r','s','t','u','v','w','x','y','z','0','1','2','3','4','5','6','7','8','9'};

        for (int x = 0; x < length; x++) {

            int randomInt = new Random().nextInt(alphanumericChar.length);

            generated = generated + alphanumericChar[randomInt];

        }
        return generated;
    }
}
