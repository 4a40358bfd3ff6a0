/*
 * Fragment that parses materials from an XML resource, whose id comes from the "xml" argument, and
 * shows them as a searchable icon grid. Tapping a material appends a new slot of 10 to the
 * inventory lists held as statics on NewAddInventotyManagerActivitity. It renumbers the main slots
 * from 9 and rebuilds outInventory as hotbar slots followed by main slots. The add button or
 * savetoPlayer replaces the player's inventory with outInventory when that list is non-empty, then
 * saves through GameToolsMain.
 */
package cn.lorvaria.minecraftassist.gametools;

import static cn.lorvaria.minecraftassist.gametools.NewAddInventotyManagerActivitity.outInventory;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.util.ToastUtils;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.zhuoweizhang.pocketinveditor.InventorySlot;
import net.zhuoweizhang.pocketinveditor.ItemStack;
import net.zhuoweizhang.pocketinveditor.material.Material;
import net.zhuoweizhang.pocketinveditor.material.MaterialKey;
import net.zhuoweizhang.pocketinveditor.material.icon.MaterialIcon;

import org.xmlpull.v1.XmlPullParser;

public class NewAddInventoryActivity extends Fragment {
	/**
	 * Materials currently shown, replaced by search results or by a full parse.
	 */
	private List<Material> listdata;
	private GridView grid;
	private ArrayAdapter<Material> itemsListAdapter;
	private RelativeLayout addbtn;
	private LinearLayout btnlayout;
	private Button sure, cancle;
	private boolean isaddflg = false;
	private View fragment;
	private EditText ed;
	private Button search;
	private List<InventorySlot> addlist;
	/**
	 * Set to the fragment whose view was created most recently.
	 */
	public static NewAddInventoryActivity newadd;

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewAddInventoryActivity");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewAddInventoryActivity");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		newadd = this;
		fragment = View.inflate(getActivity(), R.layout.addnewinventory, null);
		// The grid is built from a full parse before the search header is wired.
		loadView(getMaterialsForList());
		intHeadview();

		return fragment;
	}

	private void intHeadview() {
		ed = (EditText) fragment.findViewById(R.id.edit);
		search = (Button) fragment.findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search button keeps only names that equal the text exactly. An empty box
				// does nothing, and no match keeps the current grid and shows a toast.
				String data = ed.getText().toString();
				if (data != null && !data.equals("")) {
					List<Material> list = new ArrayList<Material>();
					// Each call to getMaterialsForList parses the resource again.
					for (int i = 0; i < getMaterialsForList().size(); i++) {
						Material m = getMaterialsForList().get(i);
						if (m.getName().equals(data)) {
							list.add(m);
						}
					}
					if (list.size() != 0) {
						listdata = list;
						loadView(listdata);
					} else {
						ToastUtils.show(getActivity(), "无搜索结果");
					}
				}
			}
		});
		ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing filters by substring on every change, and clearing the box restores the
				// full parsed list. With no match, the previous grid stays and a toast is shown.
				String temp = ed.getText().toString();

				if (temp != null && !temp.equals("")) {
					if (temp != null && !temp.equals("")) {
						List<Material> list = new ArrayList<Material>();
						for (int i = 0; i < getMaterialsForList().size(); i++) {
							Material m = getMaterialsForList().get(i);
							if (m.getName().contains(temp)) {
								list.add(m);
							}
						}
						if (list.size() != 0) {
							listdata = list;
							loadView(listdata);
						} else {
							ToastUtils.show(getActivity(), "无搜索结果");
						}
					}
				} else {
					loadView(getMaterialsForList());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void loadView(List<Material> data) {

		// Creates a new adapter and rebinds all the grid and button listeners on every call,
		// including each search.
		listdata = data;
		itemsListAdapter = new ArrayAdapter<Material>(getActivity(), R.layout.inventory_item_add, R.id.name,
				listdata) {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ImageView image = (ImageView) view.findViewById(R.id.image);
				final Material mater = getItem(position);
				// The add marker is visible in both branches; only its background tells a chosen
				// material from one not chosen.
				if (mater.isIschose()) {
					view.findViewById(R.id.addview).setVisibility(View.VISIBLE);
					view.findViewById(R.id.addview).setBackgroundResource(R.drawable.little_add);
				} else {
					view.findViewById(R.id.addview).setVisibility(View.VISIBLE);
					view.findViewById(R.id.addview).setBackgroundResource(R.drawable.little_add_nor);
				}
				// Exact id and damage first, then damage 0; with neither icon, the image is
				// hidden.
				MaterialIcon iconOut = MaterialIcon.icons
						.get(new MaterialKey((short) mater.getId(), mater.getDamage()));
				if (iconOut == null) {
					iconOut = MaterialIcon.icons.get(new MaterialKey((short) mater.getId(), (short) 0));
				}
				if (iconOut != null) {
					BitmapDrawable anOutDrawable = new BitmapDrawable(iconOut.bitmap);
					anOutDrawable.setDither(false);
					anOutDrawable.setAntiAlias(false);
					anOutDrawable.setFilterBitmap(false);
					image.setImageDrawable(anOutDrawable);
					image.setVisibility(View.VISIBLE);
				} else {
					image.setVisibility(View.INVISIBLE);
				}

				return view;
			}

		};
		grid = (GridView) fragment.findViewById(R.id.grid);
		grid.setAdapter(itemsListAdapter);

		grid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Fills the new slot with 10 of the material, using its damage as durability. The
				// id goes through a decimal string into a short, which throws for ids beyond the
				// short range. The material is marked chosen whether or not a slot was made.
				Material mater = (Material) grid.getItemAtPosition(position);
				InventorySlot slot = addEmptySlot();
				if (slot != null) {
					ItemStack contents = slot.getContents();
					contents.setAmount(10);
					contents.setDurability(mater.getDamage());
					contents.setTypeId(Short.parseShort(mater.getId() + ""));
				}
				mater.setIschose(true);
				itemsListAdapter.notifyDataSetChanged();
			}
		});
		btnlayout = (LinearLayout) fragment.findViewById(R.id.btn_group);
		addbtn = (RelativeLayout) fragment.findViewById(R.id.add);

		addbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// outInventory stays null until a tap adds a slot. Without one, the player's
				// inventory is left as it is, and the level is saved and the host activity closed
				// either way.
				if (outInventory != null && outInventory.size()>0) {
					GameToolsMain.level.getPlayer().setInventory(outInventory);
				}
				GameToolsMain.save(getActivity());
				getActivity().finish();
			}
		});

		cancle = (Button) fragment.findViewById(R.id.cancle);
		sure = (Button) fragment.findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemsListAdapter.notifyDataSetChanged();
				// Hides the confirm and cancel pair and shows the add button again.
				btnlayout.setVisibility(View.GONE);
				addbtn.setVisibility(View.VISIBLE);
				isaddflg = false;
			}
		});

	}

	/**
	 * Does the same write and save as the add button but leaves the activity open.
	 */
	public void savetoPlayer() {
		if (outInventory != null && outInventory.size() > 0) {
			GameToolsMain.level.getPlayer().setInventory(outInventory);
		}
		GameToolsMain.save(getActivity());
	}

	protected List<Material> getMaterialsForList() {
		// Needs arguments holding an int "xml" resource id; the parser is closed even if loading
		// throws.
		XmlResourceParser xpp = getResources().getXml(getArguments().getInt("xml"));
		try {
			List<Material> out = loadMaterials(xpp);
			return out;
		} finally {
			xpp.close();
		}
	}

	/**
	 * Reads every item element: "dec" gives the id, "name" the name and "id" the damage. For
	 * example, dec 35, id 14 and a name give Material(35, name, 14, true), stored under key (35,
	 * 14) in Material.materialMap. Items without a name are skipped. A parse error ends the loop,
	 * is printed, and whatever was read so far is returned.
	 */
	private List<Material> loadMaterials(XmlPullParser xpp) {
		List<Material> outList = new ArrayList<Material>();

		try {
			while (xpp.next() != XmlPullParser.END_DOCUMENT) {
				String tag = xpp.getName();
				if (tag != null && tag.equals("item")) {
					int count = xpp.getAttributeCount();
					int id = 0;
					short dmg = 0;
					boolean hasDmg = false;
					String name = null;
					for (int i = 0; i < count; i++) {
						String attrName = xpp.getAttributeName(i);
						String attrValue = xpp.getAttributeValue(i);
						if (attrName == null) {
						} else if (attrName.equals("dec")) {
							id = Integer.parseInt(attrValue);
						} else if (attrName.equals("name")) {
							name = attrValue;
						} else if (attrName.equals("id")) {
							dmg = Short.parseShort(attrValue.trim());
							hasDmg = true;
						}
					}
					if (name != null) {
						Material material = new Material(id, name, dmg, hasDmg);
						outList.add(material);
						Material.materialMap.put(new MaterialKey((short) id, dmg), material);

					}
				}
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return outList;

	}

	private InventorySlot addEmptySlot() {
		// Allows at most 36 main slots: with 36 already present, no slot is made and null is
		// returned.
		if (NewAddInventotyManagerActivitity.inventory.size() > 35) {
			return null;
		}
		// keep the hotbar slots (0-8) and append the main inventory after them
		NewAddInventotyManagerActivitity.outInventory = new ArrayList<InventorySlot>();
		for (int i = 0; i < NewAddInventotyManagerActivitity.tempInventory.size(); i++) {
			if (NewAddInventotyManagerActivitity.tempInventory.get(i).getSlot() < 9) {
				NewAddInventotyManagerActivitity.outInventory.add(NewAddInventotyManagerActivitity.tempInventory.get(i));
			}
		}
		// The new slot number is the count of main slots plus 9, e.g. 3 existing slots give 12,
		// which continues the numbers alignSlots assigns.
		InventorySlot slot = new InventorySlot((byte) (NewAddInventotyManagerActivitity.inventory.size() + 9),
				new ItemStack((short) 0, (short) 0, 1));

		// Renumbers the existing main slots to 9, 10 and so on in list order before the new slot
		// is appended.
		alignSlots();

		NewAddInventotyManagerActivitity.inventory.add(slot);
		// outInventory ends up as the hotbar slots from tempInventory followed by every main slot,
		// the new one included.
		NewAddInventotyManagerActivitity.outInventory.addAll(NewAddInventotyManagerActivitity.inventory);
		return slot;
	}

	/**
	 * Within the 36-slot limit, the numbers stay between 9 and 44, so the byte cast does not wrap.
	 */
	private void alignSlots() {
		for (int i = 0; i < NewAddInventotyManagerActivitity.inventory.size(); i++) {
			NewAddInventotyManagerActivitity.inventory.get(i).setSlot((byte) (i + 9));
		}
	}
}
