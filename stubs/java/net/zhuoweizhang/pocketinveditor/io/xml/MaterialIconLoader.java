// Stand-in for PocketInvEditor's net.zhuoweizhang.pocketinveditor library, written from this app's
// calls: the original cut item icons from the game's sprite sheets; here every item in
// Material.materials gets MaterialIcon's plain placeholder (items loaded later get theirs when
// first asked for).
package net.zhuoweizhang.pocketinveditor.io.xml;

import android.content.Context;

import net.zhuoweizhang.pocketinveditor.material.Material;
import net.zhuoweizhang.pocketinveditor.material.MaterialKey;
import net.zhuoweizhang.pocketinveditor.material.icon.MaterialIcon;

public class MaterialIconLoader implements Runnable {

	public MaterialIconLoader(Context context) {
	}

	@Override
	public void run() {
		if (Material.materials == null) {
			return;
		}
		for (Material m : Material.materials) {
			MaterialIcon.icons.get(new MaterialKey((short) m.getId(), m.getDamage()));
		}
	}
}
