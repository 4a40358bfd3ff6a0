// Stand-in for PocketInvEditor's net.zhuoweizhang.pocketinveditor library, written from this app's
// calls: an item's icon bitmap, and the icons by id and damage. No sprite sheets exist here: each
// loaded item (a key in Material.materialMap) gets a plain placeholder, one solid square whose
// colour comes from its id and damage, made when MaterialIconLoader runs or when first asked for.
package net.zhuoweizhang.pocketinveditor.material.icon;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import net.zhuoweizhang.pocketinveditor.material.Material;
import net.zhuoweizhang.pocketinveditor.material.MaterialKey;

public class MaterialIcon {
	public static final Map<MaterialKey, MaterialIcon> icons = new HashMap<MaterialKey, MaterialIcon>() {
		@Override
		public synchronized MaterialIcon get(Object key) {
			MaterialIcon icon = super.get(key);
			if (icon == null && Material.materialMap.containsKey(key)) {
				icon = new MaterialIcon((MaterialKey) key);
				put((MaterialKey) key, icon);
			}
			return icon;
		}
	};

	public final Bitmap bitmap;

	public MaterialIcon(MaterialKey key) {
		int hash = (key.typeId * 31 + key.damage) * 0x9E3779B1;
		bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF404040 | (hash >>> 8));
	}
}
