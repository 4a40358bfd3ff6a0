/*
 * Shows the player's main inventory from the loaded level as an icon grid, and lets the user open
 * an item's detail screen, delete items or open the add screen. onCreate and onResume both check
 * the game package first. When the check passes, they load the shared material and icon tables
 * once. They then either build the grid at once from GameToolsMain.level, or ask
 * GameToolsMain.loadLevelData to load the world named by the "world" extra and call back
 * onLevelDataLoad. The grid's list and the player's inventory list are edited together, and each
 * removal is followed by GameToolsMain.save.
 */
package cn.lorvaria.minecraftassist.gametools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.util.PackInfoUtil;
import cn.trinea.android.common.util.PackageUtils;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.zhuoweizhang.pocketinveditor.InventorySlot;
import net.zhuoweizhang.pocketinveditor.ItemStack;
import net.zhuoweizhang.pocketinveditor.LevelDataLoadListener;
import net.zhuoweizhang.pocketinveditor.io.xml.MaterialIconLoader;
import net.zhuoweizhang.pocketinveditor.io.xml.MaterialLoader;
import net.zhuoweizhang.pocketinveditor.material.Material;
import net.zhuoweizhang.pocketinveditor.material.MaterialKey;
import net.zhuoweizhang.pocketinveditor.material.icon.MaterialIcon;

public class InventoryActivity extends Activity implements LevelDataLoadListener {
	/**
	 * Adapter over inventory; a new one is created and set on the grid on every onLevelDataLoad
	 * call.
	 */
	private ArrayAdapter<InventorySlot> inventoryListAdapter;
	/**
	 * Slots shown in the grid: only slot numbers above 8 with a nonzero amount, in player order,
	 * so a grid position is an index here and not a slot number.
	 */
	private List<InventorySlot> inventory;
	/**
	 * The list returned by the player's getInventory; empty slots are removed through its
	 * iterator.
	 */
	private List<InventorySlot> tempInventory;
	/**
	 * Slot last tapped in the grid, set just before the detail screen is started.
	 */
	public static InventorySlot sloty;
	private GridView grid;
	/**
	 * Icon for the tapped item's exact type and damage; it is null when there is no exact match,
	 * since no damage-0 fallback is tried for it.
	 */
	public static MaterialIcon iconFLag;
	/**
	 * Notice that is shown when the game package check fails and hidden otherwise.
	 */
	private FrameLayout toastImage;
	/**
	 * Delete mode: while true, every cell shows its remove marker.
	 */
	private boolean isremoveflag = false;
	
	@Override public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InventoryActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory);
        ((ImageView)findViewById(R.id.back_img)).setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				finish();
  			}
  		});
        toastImage=(FrameLayout) findViewById(R.id.toastlayout);
        // Everything below runs only when PackInfoUtil.isAvilible finds the game package;
        // otherwise only the notice is shown and no level is touched.
        if(PackInfoUtil.isAvilible(getApplicationContext(), "com.mojang.minecraftpe"))
        {
        	toastImage.setVisibility(View.GONE);
        	  // The material tables are static and loaded once per process, so later visits skip
        	  // the parse. A version name containing 13 or 14 selects item_data_013, and any other
        	  // version name selects item_data.
        	  if (Material.materials == null) {
     			if (PackageUtils.getAppVersionCode(this, "com.mojang.minecraftpe").versionName
     					.toString().contains("13")) {
     				new MaterialLoader(getResources().getXml(R.xml.item_data_013)).run();				
     			}
     		else	if (PackageUtils.getAppVersionCode(this, "com.mojang.minecraftpe").versionName
     					.toString().contains("14")) {
     				new MaterialLoader(getResources().getXml(R.xml.item_data_013)).run();
     				
     			}
     			else {
     				new MaterialLoader(getResources().getXml(R.xml.item_data)).run();
     			}
    	
    		// Icons are loaded after the materials, inside the same null check, so both tables are
    		// filled together.
    		new MaterialIconLoader(this).run();
            }
        	// With a level already in memory, the grid is built right away. Otherwise this
        	// activity is passed as the listener, so onLevelDataLoad runs once loading finishes.
        	if(GameToolsMain.level!=null)
            {
            	onLevelDataLoad();
            }
            else {
    			GameToolsMain.loadLevelData(this, this,getIntent().getStringExtra("world"));
    		}
        }
        else {
			toastImage.setVisibility(View.VISIBLE);
		}
      
    }

    @Override
    public void onLevelDataLoad() {
    	// Needs GameToolsMain.level to be non-null. All click listeners and the adapter are set
    	// again on each call, replacing the earlier ones.
    	grid=(GridView) findViewById(R.id.grid);
    
    	
    	grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,
    				int position, long id) {
    			// The index extra is the position in inventory, not the slot number; the name
    			// extra is the slot's toString text.
    			Intent in=new Intent(InventoryActivity.this, InverntoryDetailActivity.class);
    			ItemStack itemStack = inventory.get(position).getContents();
    			in.putExtra("TypeId", itemStack.getTypeId());
    			in.putExtra("Damage", itemStack.getDurability());
    			in.putExtra("Count", itemStack.getAmount());
    			in.putExtra("Slot", inventory.get(position).getSlot());
    			in.putExtra("Index", position);
    			in.putExtra("name",inventory.get(position).toString());
    			sloty=inventory.get(position);
    			iconFLag=MaterialIcon.icons.get(new MaterialKey(itemStack.getTypeId(), itemStack.getDurability()));
    			startActivity(in);
    		}
    		});
    	final TextView	nametxt=(TextView) findViewById(R.id.removetxt);
        LinearLayout removelayout=(LinearLayout)findViewById(R.id.remove);
      
        removelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips delete mode and its label, then notifies the adapter so every visible cell
				// runs getView again and shows or hides its marker.
				if(isremoveflag)
				{
					nametxt.setText("删除");
					isremoveflag=false;
				}
				else {
				
					nametxt.setText("取消");
					isremoveflag=true;
				}
				inventoryListAdapter.notifyDataSetChanged();
			}
		});
        LinearLayout add=(LinearLayout) findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in =new Intent(getApplicationContext(), NewAddInventotyManagerActivitity.class);
				// The add screen gets the same world extra that this screen received.
				in.putExtra("world", getIntent().getStringExtra("world"));
				startActivity(in);
			}
		});
      
        
    	tempInventory = GameToolsMain.level.getPlayer().getInventory();
        //remove any items in the first row, because they are part of the hotbar
        int len = tempInventory.size() - 8;
        if(len < 0) len = 0; 
        inventory = new ArrayList<InventorySlot>(len);
        boolean removedEmpty = false;
        for(Iterator<InventorySlot> it = tempInventory.iterator(); it.hasNext();) {
        	InventorySlot slot = it.next();
			// Slot numbers 0 to 8 are skipped entirely; they are neither shown nor cleaned.
			if(slot.getSlot() > 8) {
				// 当物品数量为0时，删除本物品
				if(slot.getContents().getAmount() == 0) {
					// Removing through the iterator keeps the loop over tempInventory valid while
					// the list shrinks.
					it.remove();
					removedEmpty = true;
				} else {
					inventory.add(slot);
				}
			}
		}
        // Saves only when at least one empty slot was dropped, so opening the screen does not
        // write otherwise.
        if(removedEmpty) {
        	GameToolsMain.save(InventoryActivity.this);
        }
		
        // ArrayAdapter first fills the name view with toString; getView then overwrites it with
        // the name plus the amount in green.
        inventoryListAdapter = new ArrayAdapter<InventorySlot>(this, R.layout.inventory_item, R.id.name, inventory) {
        	
        	@Override
        	public View getView(final int position, View convertView, ViewGroup parent) {
        		
        		View view = super.getView(position, convertView, parent);
        		ImageView image = (ImageView) view.findViewById(R.id.image);
        		TextView text=(TextView) view.findViewById(R.id.name);
        		ImageView remove_flag=(ImageView) view.findViewById(R.id.remove_flag);
        		
        		
        		if(isremoveflag)
        		{
        			remove_flag.setVisibility(View.VISIBLE);
        		}
        		else {
					remove_flag.setVisibility(View.INVISIBLE);
				}
        		// The listener captures this cell's position at bind time. On tap it removes that
        		// slot from the player's list and from the grid list, refreshes, then saves. The
        		// size check skips a position that earlier removals have pushed past the end.
        		remove_flag.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(position<inventory.size()){
							GameToolsMain.level.getPlayer().getInventory().remove(inventory.get(position));
							inventory.remove(position);
							inventoryListAdapter.notifyDataSetChanged();
							GameToolsMain.save(InventoryActivity.this);
						}
					}
				});
        		InventorySlot curInventorySlot = getItem(position);
        		ItemStack curItemStack = curInventorySlot.getContents();
				text.setText(Html.fromHtml(curInventorySlot.toString() + "<font color='#56ba22'>(" + curItemStack.getAmount() + ")</font>"));
				// Tries the exact (type, damage) icon first, then the damage-0 icon of the same
				// type, e.g. type 35 damage 14 falls back to key (35, 0). With neither, the image
				// is made invisible but keeps its space.
				MaterialIcon iconOut = MaterialIcon.icons.get(new MaterialKey(
						curItemStack.getTypeId(), curItemStack.getDurability()));		 		
				if(iconOut == null) {
					iconOut = MaterialIcon.icons.get(new MaterialKey(curItemStack
							.getTypeId(), (short) 0));
				}
				if(iconOut != null) {
					// Dithering, anti-aliasing and filtering are turned off so the small pixel
					// icons scale without blurring.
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
        grid.setAdapter(inventoryListAdapter);
        inventoryListAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the shared static material list itself, which is null until a loader has run.
     */
    protected List<Material> getMaterialsForList() {
    	List<Material> out = Material.materials;
    	return out;
    }
    @Override
protected void onResume() {
	super.onResume();
	 // Repeats the check and load from onCreate, so the grid is rebuilt from the level whenever
	 // the screen returns, showing deletions and slots written by the add screen.
	 if(PackInfoUtil.isAvilible(getApplicationContext(), "com.mojang.minecraftpe"))
     {
     	toastImage.setVisibility(View.GONE);
     	  if (Material.materials == null) {
  			if (PackageUtils.getAppVersionCode(this, "com.mojang.minecraftpe").versionName
  					.toString().contains("13")) {
  				new MaterialLoader(getResources().getXml(R.xml.item_data_013)).run();				
  			}
  		else	if (PackageUtils.getAppVersionCode(this, "com.mojang.minecraftpe").versionName
  					.toString().contains("14")) {
  				new MaterialLoader(getResources().getXml(R.xml.item_data_013)).run();
  				
  			}
  			else {
  				new MaterialLoader(getResources().getXml(R.xml.item_data)).run();
  			}
 	
		new MaterialIconLoader(this).run();
         }
     	if(GameToolsMain.level!=null)
         {
         	onLevelDataLoad();
         }
         else {
 			GameToolsMain.loadLevelData(this, this,getIntent().getStringExtra("world"));
 		}	
     }
     else {
			toastImage.setVisibility(View.VISIBLE);
		}
	// The warning toast appears on every resume while isRunningForeground returns true; the screen
	// stays usable.
	if(PackInfoUtil.isRunningForeground(getApplicationContext()))
	{
	Toast.makeText(getApplicationContext(), "当前游戏正在运行，修改可能失败，请先关闭游戏再执行", Toast.LENGTH_LONG).show();
	}
	StatService.onResume(this);
}
    
}
