// Stand-in for PocketInvEditor's net.zhuoweizhang.pocketinveditor library, written from this app's
// calls: the player's "abilities" compound in level.dat; other tags in it are kept for writing.
package net.zhuoweizhang.pocketinveditor.entity;

import org.cloudburstmc.nbt.NbtMap;
import org.cloudburstmc.nbt.NbtMapBuilder;

public class PlayerAbilities {
	public boolean flying, instabuild, invulnerable, mayFly;
	private NbtMap tag;

	public PlayerAbilities(NbtMap tag) {
		this.tag = tag;
		flying = tag.getBoolean("flying");
		instabuild = tag.getBoolean("instabuild");
		invulnerable = tag.getBoolean("invulnerable");
		mayFly = tag.getBoolean("mayfly");
	}

	/** Creative (1) may fly, builds instantly and takes no damage; survival (0) none of these. */
	public void initForGameType(int gameType) {
		boolean creative = gameType == 1;
		flying = false;
		instabuild = creative;
		invulnerable = creative;
		mayFly = creative;
	}

	public NbtMap toTag() {
		NbtMapBuilder b = tag.toBuilder();
		b.putBoolean("flying", flying);
		b.putBoolean("instabuild", instabuild);
		b.putBoolean("invulnerable", invulnerable);
		b.putBoolean("mayfly", mayFly);
		return b.build();
	}
}
