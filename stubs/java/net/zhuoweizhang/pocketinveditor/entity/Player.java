// Stand-in for PocketInvEditor's net.zhuoweizhang.pocketinveditor library, written from this app's
// calls: the "Player" compound of level.dat (Pos, SpawnX/Y/Z, BedPositionX/Y/Z, abilities,
// Inventory, AttackTime). Tags not modelled here are kept for writing.
package net.zhuoweizhang.pocketinveditor.entity;

import java.util.ArrayList;
import java.util.List;

import net.zhuoweizhang.pocketinveditor.InventorySlot;
import net.zhuoweizhang.pocketinveditor.util.Vector3f;

import org.cloudburstmc.nbt.NbtMap;
import org.cloudburstmc.nbt.NbtMapBuilder;
import org.cloudburstmc.nbt.NbtType;

public class Player {
	private NbtMap tag;
	private Vector3f location;
	private int spawnX, spawnY, spawnZ;
	private int bedPositionX, bedPositionY, bedPositionZ;
	private PlayerAbilities abilities;
	private List<InventorySlot> inventory = new ArrayList<InventorySlot>();
	private short attackTime;

	public Player(NbtMap tag) {
		this.tag = tag;
		List<Float> pos = tag.getList("Pos", NbtType.FLOAT);
		location = pos.size() == 3 ? new Vector3f(pos.get(0), pos.get(1), pos.get(2)) : new Vector3f(0, 0, 0);
		spawnX = tag.getInt("SpawnX");
		spawnY = tag.getInt("SpawnY");
		spawnZ = tag.getInt("SpawnZ");
		bedPositionX = tag.getInt("BedPositionX");
		bedPositionY = tag.getInt("BedPositionY");
		bedPositionZ = tag.getInt("BedPositionZ");
		abilities = new PlayerAbilities(tag.getCompound("abilities"));
		for (NbtMap item : tag.getList("Inventory", NbtType.COMPOUND)) {
			inventory.add(new InventorySlot(item));
		}
		attackTime = tag.getShort("AttackTime");
	}

	public NbtMap toTag() {
		NbtMapBuilder b = tag.toBuilder();
		b.putList("Pos", NbtType.FLOAT, location.getX(), location.getY(), location.getZ());
		b.putInt("SpawnX", spawnX);
		b.putInt("SpawnY", spawnY);
		b.putInt("SpawnZ", spawnZ);
		b.putInt("BedPositionX", bedPositionX);
		b.putInt("BedPositionY", bedPositionY);
		b.putInt("BedPositionZ", bedPositionZ);
		b.putCompound("abilities", abilities.toTag());
		List<NbtMap> items = new ArrayList<NbtMap>();
		for (InventorySlot slot : inventory) {
			items.add(slot.toTag());
		}
		b.putList("Inventory", NbtType.COMPOUND, items);
		b.putShort("AttackTime", attackTime);
		return b.build();
	}

	public Vector3f getLocation() {
		return location;
	}

	public void setLocation(Vector3f location) {
		this.location = location;
	}

	public void setSpawnX(int spawnX) {
		this.spawnX = spawnX;
	}

	public void setSpawnY(int spawnY) {
		this.spawnY = spawnY;
	}

	public void setSpawnZ(int spawnZ) {
		this.spawnZ = spawnZ;
	}

	public void setBedPositionX(int bedPositionX) {
		this.bedPositionX = bedPositionX;
	}

	public void setBedPositionY(int bedPositionY) {
		this.bedPositionY = bedPositionY;
	}

	public void setBedPositionZ(int bedPositionZ) {
		this.bedPositionZ = bedPositionZ;
	}

	public PlayerAbilities getAbilities() {
		return abilities;
	}

	public List<InventorySlot> getInventory() {
		return inventory;
	}

	public void setInventory(List<InventorySlot> inventory) {
		this.inventory = inventory;
	}

	public short getAttackTime() {
		return attackTime;
	}
}
