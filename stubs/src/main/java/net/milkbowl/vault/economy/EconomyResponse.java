// Stand-in for Vault's EconomyResponse: only a type here, as the plugin reads none of it.
package net.milkbowl.vault.economy;

public class EconomyResponse {
}
