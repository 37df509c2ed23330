// Stand-in for Bukkit's Command: only a type here.
package org.bukkit.command;

public abstract class Command {
}
