// Stand-in for an economy plugin: keeps each player's balance in memory.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

public class StandInEconomy implements Economy {

    public final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        double balance = balances.merge(player.getUniqueId(), amount, Double::sum);
        System.out.println("[economy] " + player.getName() + " +" + amount + ", balance " + balance);
        // Never fails; unlike Vault's, the response holds no balance or success.
        return new EconomyResponse();
    }
}
