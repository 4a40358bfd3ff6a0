// Stand-in for PocketInvEditor's net.zhuoweizhang.pocketinveditor library, written from this app's
// calls: told when GameToolsMain.loadLevelData has put the level in GameToolsMain.level.
package net.zhuoweizhang.pocketinveditor;

public interface LevelDataLoadListener {
	void onLevelDataLoad();
}
