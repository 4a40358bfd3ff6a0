// Stand-in for PocketInvEditor's net.zhuoweizhang.pocketinveditor library, written from this app's
// calls: the root compound of a Minecraft PE level.dat (LevelName, GameType, Time, SpawnX/Y/Z,
// Player) and the file's storage version. Tags not modelled here are kept for writing.
package net.zhuoweizhang.pocketinveditor;

import net.zhuoweizhang.pocketinveditor.entity.Player;

import org.cloudburstmc.nbt.NbtMap;
import org.cloudburstmc.nbt.NbtMapBuilder;

public class Level {
	private final int storageVersion;
	private final NbtMap tag;
	private String levelName;
	private int gameType;
	private long time;
	private int spawnX, spawnY, spawnZ;
	private Player player;

	public Level(int storageVersion, NbtMap tag) {
		this.storageVersion = storageVersion;
		this.tag = tag;
		levelName = tag.getString("LevelName", null);
		gameType = tag.getInt("GameType");
		time = tag.getLong("Time");
		spawnX = tag.getInt("SpawnX");
		spawnY = tag.getInt("SpawnY");
		spawnZ = tag.getInt("SpawnZ");
		NbtMap playerTag = tag.getCompound("Player", null);
		player = playerTag != null ? new Player(playerTag) : null;
	}

	public int getStorageVersion() {
		return storageVersion;
	}

	public NbtMap toTag() {
		NbtMapBuilder b = tag.toBuilder();
		if (levelName != null) {
			b.putString("LevelName", levelName);
		}
		b.putInt("GameType", gameType);
		b.putLong("Time", time);
		b.putInt("SpawnX", spawnX);
		b.putInt("SpawnY", spawnY);
		b.putInt("SpawnZ", spawnZ);
		if (player != null) {
			b.putCompound("Player", player.toTag());
		}
		return b.build();
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getSpawnX() {
		return spawnX;
	}

	public void setSpawnX(int spawnX) {
		this.spawnX = spawnX;
	}

	public int getSpawnY() {
		return spawnY;
	}

	public void setSpawnY(int spawnY) {
		this.spawnY = spawnY;
	}

	public int getSpawnZ() {
		return spawnZ;
	}

	public void setSpawnZ(int spawnZ) {
		this.spawnZ = spawnZ;
	}

	public Player getPlayer() {
		return player;
	}
}
