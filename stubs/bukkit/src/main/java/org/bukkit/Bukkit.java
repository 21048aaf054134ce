// Stand-in for the Bukkit server API, which no registry here serves: only the members that the
// plug-ins call.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	/** Sends the message to each online player that has the permission. */
	public static void broadcast(String message, String permission) {
		for (Player player : server.getOnlinePlayers()) {
			if (player.hasPermission(permission)) {
				player.sendMessage(message);
			}
		}
	}

	/** Sends the message to every online player. */
	public static void broadcastMessage(String message) {
		for (Player player : server.getOnlinePlayers()) {
			player.sendMessage(message);
		}
	}
}
