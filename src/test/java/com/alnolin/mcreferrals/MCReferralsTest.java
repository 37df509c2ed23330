/*
 * Before each test both players join, so each already holds a code; the test body then feeds
 * console lines and checks player messages, economy balances and user data. User data is checked
 * two ways: UserDataFile.getConfig is the plugin's in-memory copy, while saved rereads
 * user_data.yml from disk and so shows only what has been saved. Each stored value sits under
 * user_data, then the player's UUID, then its key.
 */
package com.alnolin.mcreferrals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs MCReferrals in the stand-in server as its start does, with this class path as the jar and a
 * temporary plugins folder.
 */
class MCReferralsTest {

    /**
     * The plugin's data folder, MCReferrals, and the server's players.txt are both made inside
     * this per-test folder.
     */
    @TempDir
    File folder;
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer();
        // This class's loader lets the test class path serve as the plugin jar, so plugin.yml and
        // config.yml come from its resources.
        server.load(getClass().getClassLoader(), folder);
        server.line("join PlayerA");
        server.line("join PlayerB");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** What the player was sent since the last call, without colour codes. */
    String heard(String name) {
        List<String> messages = server.players.get(name.toLowerCase()).messages;
        // Removes each section sign together with the code character after it, so coloured text
        // reads plain.
        String text = String.join("\n", messages).replaceAll("\u00a7.", "");
        messages.clear();
        return text;
    }

    String path(String name, String key) {
        // Players are keyed by lower-case name, so any casing of the name works.
        return "user_data." + server.players.get(name.toLowerCase()).getUniqueId() + "." + key;
    }

    FileConfiguration saved() {
        return YamlConfiguration.loadConfiguration(new File(folder, "MCReferrals/user_data.yml"));
    }

    @Test
    void enableWritesFilesAndRestartLoadsStoredCodes() throws Exception {
        assertTrue(new File(folder, "MCReferrals/config.yml").exists());
        String code = saved().getString(path("PlayerA", "code"));

        // A second server on the same folder should find the stored code again, in used_codes and
        // after PlayerA rejoins.
        server.stop();
        server = new StandInServer();
        server.load(getClass().getClassLoader(), folder);

        assertTrue(MCReferrals.used_codes.contains(code));
        server.line("join PlayerA");
        assertEquals(code, UserDataFile.getConfig().getString(path("PlayerA", "code")));
    }

    @Test
    void joinGivesEachNewPlayerAUniqueCodeAtOnceSaved() throws Exception {
        String code = saved().getString(path("PlayerA", "code"));
        // Five characters, each a lower-case letter or digit.
        assertTrue(code.matches("[a-z0-9]{5}"));
        assertNotEquals(code, saved().getString(path("PlayerB", "code")));
        assertEquals(0, saved().getInt(path("PlayerA", "uses")));
        // Only presence is tested; contains counts a stored false as present, as it only checks
        // for a non-null value.
        assertTrue(saved().contains(path("PlayerA", "used_code")));

        // Rejoining keeps the first code rather than making a new one.
        server.line("quit PlayerA");
        server.line("join PlayerA");
        assertEquals(code, UserDataFile.getConfig().getString(path("PlayerA", "code")));
    }

    @Test
    void codeShowsCodeUsesAndWhetherRedeemed() throws Exception {
        server.line("PlayerA: /code");
        assertEquals("Your referral code: " + UserDataFile.getConfig().getString(path("PlayerA", "code"))
                + "\nPlayers who used your code: 0\nYou have not redeemed a referral code yet.", heard("PlayerA"));
    }

    @Test
    void referclaimPaysBothSavesAndAllowsOneClaim() throws Exception {
        String code = UserDataFile.getConfig().getString(path("PlayerA", "code"));
        // The code is sent upper-cased, so success shows that matching ignores case.
        server.line("PlayerB: /referclaim " + code.toUpperCase());

        // PlayerB's second line announces the referral; PlayerA's text is checked only at its
        // start, so lines after its reply are not compared.
        assertEquals("You claimed PlayerA's code and got 100.0.\nPlayerB was referred by PlayerA!", heard("PlayerB"));
        assertTrue(heard("PlayerA").startsWith("PlayerB claimed your code, you got 100.0."));
        // No balance existed before, so each deposit is the whole balance.
        assertEquals(100.0, server.economy.balances.get(server.players.get("playera").getUniqueId()));
        assertEquals(100.0, server.economy.balances.get(server.players.get("playerb").getUniqueId()));
        assertEquals(1, saved().getInt(path("PlayerA", "uses")));
        assertTrue(saved().getBoolean(path("PlayerB", "used_code")));

        server.line("PlayerB: /referclaim " + code);
        assertEquals("You have already claimed a referral code.", heard("PlayerB"));
        server.line("PlayerB: /code");
        assertTrue(heard("PlayerB").endsWith("You have redeemed a referral code."));
    }

    @Test
    void referclaimRefusesBadClaimsWithoutPaying() throws Exception {
        String code = UserDataFile.getConfig().getString(path("PlayerA", "code"));
        // The console's attempt sends PlayerB nothing, so PlayerB's text begins with its own usage
        // reply.
        server.line("referclaim " + code);
        server.line("PlayerB: /referclaim");
        server.line("PlayerB: /referclaim abc");
        server.line("PlayerB: /referclaim zzzzzz");
        server.line("PlayerB: /referclaim " + UserDataFile.getConfig().getString(path("PlayerB", "code")));
        // Setting PlayerA's uses to 10 in memory makes the next claim hit the limit.
        UserDataFile.getConfig().set(path("PlayerA", "uses"), 10);
        server.line("PlayerB: /referclaim " + code);
        // A code owned by a UUID no player has joined with is planted by hand and gets the general
        // failure.
        UserDataFile.getConfig().set("user_data." + UUID.randomUUID() + ".code", "ghost");
        MCReferrals.used_codes.add("ghost");
        server.line("PlayerB: /referclaim ghost");

        assertEquals("Usage: /referclaim <code>\nThat referral code is invalid.\nThat referral code is invalid."
                + "\nYou can't use your own referral code.\nThat referral code has been used the maximum number of times."
                + "\nSomething went wrong, please try again.", heard("PlayerB"));
        // An empty map means no refused claim made any deposit.
        assertTrue(server.economy.balances.isEmpty());
        // getBoolean gives false for a stored false and for an absent key alike.
        assertFalse(saved().getBoolean(path("PlayerB", "used_code")));
    }

    @Test
    void referclaimPaysAnOfflineOwnerWhoHasPlayedBefore() throws Exception {
        // PlayerA remains a known player after quitting, so the offline owner is still paid.
        server.line("quit PlayerA");
        server.line("PlayerB: /referclaim " + UserDataFile.getConfig().getString(path("PlayerA", "code")));

        assertEquals("You claimed PlayerA's code and got 100.0.\nPlayerB was referred by PlayerA!", heard("PlayerB"));
        assertEquals(100.0, server.economy.balances.get(server.players.get("playera").getUniqueId()));
        assertEquals(1, saved().getInt(path("PlayerA", "uses")));
    }

    @Test
    void codeResetNeedsPermissionAndAKnownPlayer() throws Exception {
        String old = UserDataFile.getConfig().getString(path("PlayerB", "code"));
        // Refused before op; after op, the bare form and an unknown name each get their own reply.
        server.line("PlayerA: /codereset PlayerB");
        server.line("op PlayerA");
        server.line("PlayerA: /codereset");
        server.line("PlayerA: /codereset Nobody");
        assertEquals("You don't have permission to do that.\nUsage: /codereset <player>\nThat player has no referral code.", heard("PlayerA"));

        // One reset with PlayerB online and one after quitting, each read back from disk.
        server.line("PlayerA: /codereset PlayerB");
        String online = saved().getString(path("PlayerB", "code"));
        server.line("quit PlayerB");
        server.line("PlayerA: /codereset PlayerB");
        String offline = saved().getString(path("PlayerB", "code"));

        assertEquals("The referral code of PlayerB has been reset.\nThe referral code of PlayerB has been reset.", heard("PlayerA"));
        assertNotEquals(old, online);
        assertNotEquals(online, offline);
        assertTrue(MCReferrals.used_codes.contains(offline));
    }

    @Test
    void reloadRereadsConfigFromDisk() throws Exception {
        server.line("PlayerA: /mcreferralsreload");
        assertEquals("You don't have permission to do that.", heard("PlayerA"));

        File config = new File(folder, "MCReferrals/config.yml");
        // Only the message on disk changes; seeing the new text proves the reload reread
        // config.yml.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("config reloaded", "settings read"));
        // A console line has every permission.
        server.line("mcreferralsreload");
        // console.messages keeps raw text, so the colour code stays in front.
        assertEquals(List.of("\u00a7aMCReferrals settings read."), server.console.messages);
    }

    @Test
    void referListsEveryLineWithTheReward() throws Exception {
        server.line("PlayerA: /refer");
        // The reward reads 100 here, though the claim messages show 100.0.
        assertEquals("Invite your friends to the server!\nGive them your code from /code; when they type /referclaim <code>, you both get 100.", heard("PlayerA"));
    }
}
