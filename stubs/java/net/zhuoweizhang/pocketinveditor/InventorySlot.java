// Stand-in for PocketInvEditor's net.zhuoweizhang.pocketinveditor library, written from this app's
// calls: one entry of the player's Inventory list in level.dat (Slot, id, Damage, Count). Tags of
// the entry that are not modelled here are kept for writing.
package net.zhuoweizhang.pocketinveditor;

import net.zhuoweizhang.pocketinveditor.material.Material;
import net.zhuoweizhang.pocketinveditor.material.MaterialKey;

import org.cloudburstmc.nbt.NbtMap;
import org.cloudburstmc.nbt.NbtMapBuilder;

public class InventorySlot {
	private byte slot;
	private ItemStack contents;
	private NbtMap tag = NbtMap.EMPTY;

	public InventorySlot(byte slot, ItemStack contents) {
		this.slot = slot;
		this.contents = contents;
	}

	public InventorySlot(NbtMap tag) {
		this(tag.getByte("Slot"), new ItemStack(tag.getShort("id"), tag.getShort("Damage"), tag.getByte("Count") & 0xff));
		this.tag = tag;
	}

	public NbtMap toTag() {
		NbtMapBuilder b = tag.toBuilder();
		b.putByte("Slot", slot);
		b.putShort("id", contents.getTypeId());
		b.putShort("Damage", contents.getDurability());
		b.putByte("Count", (byte) contents.getAmount());
		return b.build();
	}

	public byte getSlot() {
		return slot;
	}

	public void setSlot(byte slot) {
		this.slot = slot;
	}

	public ItemStack getContents() {
		return contents;
	}

	/** The item's display name from the loaded item list, or "id:damage" for an unknown item. */
	@Override
	public String toString() {
		Material m = Material.materialMap.get(new MaterialKey(contents.getTypeId(), contents.getDurability()));
		if (m == null) {
			m = Material.materialMap.get(new MaterialKey(contents.getTypeId(), (short) 0));
		}
		return m != null ? m.getName() : contents.getTypeId() + ":" + contents.getDurability();
	}
}
