// Stand-in for PocketInvEditor's net.zhuoweizhang.pocketinveditor library, written from this app's
// calls: reads an item list (<item dec="id" name="…" id="damage"/>) into Material.materials and
// Material.materialMap.
package net.zhuoweizhang.pocketinveditor.io.xml;

import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.List;

import net.zhuoweizhang.pocketinveditor.material.Material;
import net.zhuoweizhang.pocketinveditor.material.MaterialKey;

import org.xmlpull.v1.XmlPullParser;

public class MaterialLoader implements Runnable {
	private final XmlResourceParser parser;

	public MaterialLoader(XmlResourceParser parser) {
		this.parser = parser;
	}

	@Override
	public void run() {
		List<Material> list = new ArrayList<Material>();
		try {
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
					continue;
				}
				String dec = parser.getAttributeValue(null, "dec");
				String name = parser.getAttributeValue(null, "name");
				String dmg = parser.getAttributeValue(null, "id");
				if (dec == null || name == null) {
					continue;
				}
				Material material = new Material(Integer.parseInt(dec.trim()), name,
						dmg != null ? Short.parseShort(dmg.trim()) : 0, dmg != null);
				list.add(material);
				Material.materialMap.put(new MaterialKey((short) material.getId(), material.getDamage()), material);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		Material.materials = list;
	}
}
