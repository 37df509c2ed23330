/*
 * When a player joins, this ensures the user data config has a section under the player's UUID
 * holding a referral code, a uses count of 0 and a used_code flag of false, then saves the file.
 * Each new code is checked against and added to the shared MCReferrals.used_codes collection, so
 * codes stay distinct.
 */
package com.alnolin.mcreferrals.listeners;

import com.alnolin.mcreferrals.MCReferrals;
import com.alnolin.mcreferrals.UserDataFile;

import java.util.Random;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

	@EventHandler
    public void onPlayerJoinEvent(PlayerJoinEvent e) {
        registerConfiguration(e.getPlayer());
    }
	
	void registerConfiguration(Player player) {
		// Only players without an existing section get one, so returning players keep their code
		// and counters.
		if(UserDataFile.getConfig().getConfigurationSection("user_data." + String.valueOf(player.getUniqueId())) == null) {
			
			UserDataFile.getConfig().createSection("user_data." + String.valueOf(player.getUniqueId()));
			UserDataFile.getConfig().createSection("user_data." + String.valueOf(player.getUniqueId()) + ".code");
			UserDataFile.getConfig().createSection("user_data." + String.valueOf(player.getUniqueId()) + ".uses");
			UserDataFile.getConfig().createSection("user_data." + String.valueOf(player.getUniqueId()) + ".used_code");
			
			// Keep generating until a code not already in use is found
			String gen;
			boolean unique = false;
			while(!unique) {
				gen = generateRandomCode(5);
				if(!MCReferrals.used_codes.contains(gen)) {
					unique = true;
					// Recording the code here, before saving, keeps any later join from drawing
					// the same code.
					MCReferrals.used_codes.add(gen);
					UserDataFile.getConfig().set("user_data." + String.valueOf(player.getUniqueId()) + ".code", gen);
				}
			}
			
			UserDataFile.getConfig().set("user_data." + String.valueOf(player.getUniqueId()) + ".uses", 0);
			UserDataFile.getConfig().set("user_data." + String.valueOf(player.getUniqueId()) + ".used_code", false);
			
			// Saving right away writes the new entry to disk rather than leaving it only in
			// memory.
			UserDataFile.save();
					
			System.out.println("[MCReferrals] Generating configuration section for \"" + player.getName() + "\".");
		}
	}
	
	/**
	 * Picks each character from 36 lowercase letters and digits; a length of 5 gives 36^5 =
	 * 60,466,176 possible codes, and a length of 0 returns an empty string.
	 */
	public static String generateRandomCode(int length) {
        String generated = "";
        
        char[] alphanumericChar = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        
        for(int x = 0; x < length; x++) {
            int randomInt = new Random().nextInt(alphanumericChar.length);
            generated += alphanumericChar[randomInt];
        }
        
        return generated;
    }
	
}
