// Stand-in for PocketInvEditor's net.zhuoweizhang.pocketinveditor library, written from this app's
// calls: an item id with its damage (variant), equal by value; the key of Material.materialMap and
// MaterialIcon.icons.
package net.zhuoweizhang.pocketinveditor.material;

public class MaterialKey {
	public final short typeId;
	public final short damage;

	public MaterialKey(short typeId, short damage) {
		this.typeId = typeId;
		this.damage = damage;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MaterialKey && ((MaterialKey) o).typeId == typeId && ((MaterialKey) o).damage == damage;
	}

	@Override
	public int hashCode() {
		return (typeId << 16) ^ damage;
	}
}
