// Stand-in for PocketInvEditor's net.zhuoweizhang.pocketinveditor library, written from this app's
// calls: an item from the res/xml item lists (id, display name, damage), the list MaterialLoader
// loaded and the map of every loaded item by id and damage.
package net.zhuoweizhang.pocketinveditor.material;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Material {
	public static List<Material> materials;
	public static Map<MaterialKey, Material> materialMap = new HashMap<MaterialKey, Material>();

	private final int id;
	private final String name;
	private final short damage;
	private boolean ischose;

	/** hasDamage: the list gave a damage value (kept by callers' signature only). */
	public Material(int id, String name, short damage, boolean hasDamage) {
		this.id = id;
		this.name = name;
		this.damage = damage;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public short getDamage() {
		return damage;
	}

	public boolean isIschose() {
		return ischose;
	}

	public void setIschose(boolean ischose) {
		this.ischose = ischose;
	}

	@Override
	public String toString() {
		return name;
	}
}
