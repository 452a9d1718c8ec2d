// Stand-in for the Bukkit API (stubs/): the chat colours the plug-in uses, as the game's colour codes.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c'), YELLOW('e'), GOLD('6'), GRAY('7'), ITALIC('o');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
