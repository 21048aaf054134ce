// Stand-in for the PermissionsEx plug-in, which no registry here serves: only the members that
// 001_AdminUtilities calls. Users' prefixes are read from its config.yml, under "users:".
package ru.tehkode.permissions.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionUser;

public class PermissionsEx extends JavaPlugin {

	private static PermissionsEx instance;

	public PermissionsEx() {
		instance = this;
	}

	public static PermissionUser getUser(Player player) {
		return new PermissionUser(instance.getConfig().getString("users." + player.getName()));
	}
}
