// Stand-in for the GroupManager plug-in, which no registry here serves: only the members that
// 001_AdminUtilities calls. Users' prefixes are read from its config.yml, under "users:".
package org.anjocaido.groupmanager;

import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GroupManager extends JavaPlugin {

	public WorldsHolder getWorldsHolder() {
		return new WorldsHolder();
	}

	/** The stand-in has no worlds: every player's world gets the users of config.yml. */
	public class WorldsHolder {

		public AnjoPermissionsHandler getWorldPermissions(Player player) {
			return new AnjoPermissionsHandler(getConfig());
		}
	}
}
