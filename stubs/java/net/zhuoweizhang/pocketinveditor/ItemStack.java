// Stand-in for PocketInvEditor's net.zhuoweizhang.pocketinveditor library, written from this app's
// calls: an item id, its damage (variant) and the count.
package net.zhuoweizhang.pocketinveditor;

public class ItemStack {
	private short typeId;
	private short durability;
	private int amount;

	public ItemStack(short typeId, short durability, int amount) {
		this.typeId = typeId;
		this.durability = durability;
		this.amount = amount;
	}

	public short getTypeId() {
		return typeId;
	}

	public void setTypeId(short typeId) {
		this.typeId = typeId;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
