package com.alnolin.mcreferrals.executables;

import com.alnolin.mcreferrals.MCReferrals;
import com.alnolin.mcreferrals.UserDataFile;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /referclaim <code>. A player may claim once, and on success both the claimer and the
 * code owner receive Settings.reward through Vault.
 */
public class ReferClaim implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        //Checks if the sender of the command is in fact a player
        if(!(sender instanceof Player)) {
            System.out.println("[MCReferrals] You can only execute this command as a player.");
            return false;
        }

        Player player = (Player) sender;

        //Checks if the player has only typed /referclaim and has no other arguments
        if(args.length == 0){

            //Sends the player a message explaining how to use the command
            String msg = MCReferrals.plugin.getConfig().getString("Settings.Messages.referclaim.usage");
            msg = ChatColor.translateAlternateColorCodes('&', msg);
            player.sendMessage(msg);

        } else if (args.length >= 1) { //Checks if the player has included a code, e.g. "/referclaim 12345"

            //Check if the player has already a used a referral code. If they have, send a message to them saying that they have
            if(UserDataFile.getConfig().getBoolean("user_data." + player.getUniqueId() + ".used_code") == true){
                // This check runs before the code is validated, so a player who already claimed
                // gets this message whatever they typed.
                String msg = MCReferrals.plugin.getConfig().getString("Settings.Messages.referclaim.already_used");
                msg = ChatColor.translateAlternateColorCodes('&', msg);
                player.sendMessage(msg);
                return false;
            }

            //Creates a string with the users entered code
            String code = args[0];
            //Creates a string with a generic invalid code message (incase we need it)
            String msg = MCReferrals.plugin.getConfig().getString("Settings.Messages.referclaim.invalid");
            msg = ChatColor.translateAlternateColorCodes('&', msg);

            //Check if the length of the entered code fits with the set code length
            if(code.length() != 5){
                // 5 must match the length passed to CodeReset.generateRandomCode. If one changes,
                // the other must change too.
                player.sendMessage(msg);
                return false;
            }

            //Checks if the referral code that the user inputted is the same as their own code
            if(code.equalsIgnoreCase(UserDataFile.getConfig().getString("user_data." + player.getUniqueId() + ".code"))){
                //Send a message to the player telling them that they cant use their own code
                String msg2 = MCReferrals.plugin.getConfig().getString("Settings.Messages.referclaim.cant_use_own");
                msg2 = ChatColor.translateAlternateColorCodes('&', msg2);
                player.sendMessage(msg2);
                return false;
            }

            //If no conditions affect the user currently then check if the code is anywhere in the current list of codes.
            //The used_codes list contains all of the current unique codes, so if the code is not in it then send the generic invalid message.
            if(!MCReferrals.used_codes.contains(code.toLowerCase())){
                // Stored codes are lowercase, so the input is lowercased for this lookup. The
                // owner search below is case-insensitive as well.
                player.sendMessage(msg);
                return false;
            }

            // Start value compared after the owner scan. If no stored code matches, it is
            // unchanged and the claim ends with the error message.
            int code_uses = 50550;
            UUID code_uuid = null;

            //Checks who the code belongs to.
            for(String uuid : UserDataFile.getConfig().getConfigurationSection("user_data").getKeys(false)) {
                // The loop does not stop at the first hit, so if several entries hold the same
                // code, the last one scanned wins.
                if (UserDataFile.getConfig().getString("user_data." + uuid + ".code").equalsIgnoreCase(code)) {
                    code_uuid = UUID.fromString(uuid);
                    code_uses = UserDataFile.getConfig().getInt("user_data." + uuid + ".uses");
                }
            }

            //Get the config maximum uses limit
            int max_uses = MCReferrals.plugin.getConfig().getInt("Settings.max_uses");

            //Failsafe to make sure that the uses and the UUID of the code owner are correct, and that there is an economy to pay them
            if(code_uses == 50550 || MCReferrals.economy == null){
                String msg2 = MCReferrals.plugin.getConfig().getString("Settings.Messages.error");
                msg2 = ChatColor.translateAlternateColorCodes('&', msg2);
                player.sendMessage(msg2);
                return false;
            }

            //Make sure that the player who's code the referral is claiming is not above the maximum uses set in config.

            if(code_uses >= max_uses){
                // Uses count claims made before this one. For example, max_uses 10 accepts claims
                // while uses is 0 through 9, ten in all.
                String msg2 = MCReferrals.plugin.getConfig().getString("Settings.Messages.referclaim.over_max");
                msg2 = ChatColor.translateAlternateColorCodes('&', msg2);
                player.sendMessage(msg2);
                return false;
            }

            // An online owner also gets the claimed message. An offline owner is paid only if the
            // server has a record of them.
            if(Bukkit.getOnlinePlayers().contains(Bukkit.getPlayer(code_uuid))){

                String name = Bukkit.getPlayer(code_uuid).getName();

                String msg3 = MCReferrals.plugin.getConfig().getString("Settings.Messages.referclaim.use");
                msg3 = ChatColor.translateAlternateColorCodes('&', msg3);
                msg3 = msg3.replaceAll("%referrer%", name);
                // The reward is printed as a double, so a reward of 100 shows as "100.0".
                msg3 = msg3.replaceAll("%reward%", String.valueOf(MCReferrals.plugin.getConfig().getDouble("Settings.reward")));
                player.sendMessage(msg3);

                //Send the code owner a message saying that their code has been claimed and the reward they have been given

                String msg2 = MCReferrals.plugin.getConfig().getString("Settings.Messages.referclaim.claimed");
                msg2 = ChatColor.translateAlternateColorCodes('&', msg2);
                msg2 = msg2.replaceAll("%player%", player.getName());
                msg2 = msg2.replaceAll("%reward%", String.valueOf(MCReferrals.plugin.getConfig().getDouble("Settings.reward")));
                Bukkit.getPlayer(code_uuid).sendMessage(msg2);


                // This pays the owner. The claimer's payment and the uses and used_code updates
                // come after both branches.
                MCReferrals.economy.depositPlayer(Bukkit.getPlayer(code_uuid), MCReferrals.plugin.getConfig().getDouble("Settings.reward"));

                //If enabled in the config then broadcast the message that the referral has been claimed to the whole server.
                if(MCReferrals.plugin.getConfig().getBoolean("Settings.Messages.referclaim.broadcast")){
                    String msg4 = MCReferrals.plugin.getConfig().getString("Settings.Messages.referclaim.broadcast_message");
                    msg4 = ChatColor.translateAlternateColorCodes('&', msg4);
                    msg4 = msg4.replaceAll("%player%", player.getName());
                    msg4 = msg4.replaceAll("%referrer%", name);
                    Bukkit.broadcastMessage(msg4);
                }

            } else {

                // An owner the server has never seen aborts the claim before any user data is
                // written or anyone is paid.
                if(Bukkit.getOfflinePlayer(code_uuid).hasPlayedBefore()){
                    String name = Bukkit.getOfflinePlayer(code_uuid).getName();

                    String msg3 = MCReferrals.plugin.getConfig().getString("Settings.Messages.referclaim.use");
                    msg3 = ChatColor.translateAlternateColorCodes('&', msg3);
                    msg3 = msg3.replaceAll("%referrer%", name);
                    msg3 = msg3.replaceAll("%reward%", String.valueOf(MCReferrals.plugin.getConfig().getDouble("Settings.reward")));
                    player.sendMessage(msg3);

                    //Deposit the reward to the offline code owner

                    MCReferrals.economy.depositPlayer(Bukkit.getOfflinePlayer(code_uuid), MCReferrals.plugin.getConfig().getDouble("Settings.reward"));

                    //If enabled in the config then broadcast the message that the referral has been claimed to the whole server.
                    if(MCReferrals.plugin.getConfig().getBoolean("Settings.Messages.referclaim.broadcast")){
                        String msg4 = MCReferrals.plugin.getConfig().getString("Settings.Messages.referclaim.broadcast_message");
                        msg4 = ChatColor.translateAlternateColorCodes('&', msg4);
                        msg4 = msg4.replaceAll("%player%", player.getName());
                        msg4 = msg4.replaceAll("%referrer%", name);
                        Bukkit.broadcastMessage(msg4);
                    }
                } else {
                    String msg2 = MCReferrals.plugin.getConfig().getString("Settings.Messages.error");
                    msg2 = ChatColor.translateAlternateColorCodes('&', msg2);
                    player.sendMessage(msg2);
                    return false;
                }


            }

            //Player has successfully claimed a referral code.

            //Set that the player has used a referral code
            UserDataFile.getConfig().set("user_data." + String.valueOf(player.getUniqueId()) + ".used_code", true);

            //Add another user to the list of users that have used the code
            UserDataFile.getConfig().set("user_data." + String.valueOf(code_uuid) + ".uses" , UserDataFile.getConfig().getInt("user_data." + String.valueOf(code_uuid) + ".uses") + 1);
            UserDataFile.save();

            //Give the player a reward for claiming a referral code
            MCReferrals.economy.depositPlayer(player, MCReferrals.plugin.getConfig().getDouble("Settings.reward"));

            //Player has successfully claimed a referral code and has been given their reward.

        }




        return true;
    }
}
