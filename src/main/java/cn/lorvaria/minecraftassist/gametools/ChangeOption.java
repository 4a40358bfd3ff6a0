/*
 * Reads and edits the game's options.txt under external storage, one key at a time:
 * game_thirdperson, gfx_gamma and ctrl_usetouchjoypad. Each setter reads every line, replaces any
 * line containing the key with a fixed "key:value" line, and hands the whole list, unchanged lines
 * included, to FileUtils.writLines. Each judge method scans the same file, stores its answer in a
 * matching static flag and returns that flag. Read and write failures surface as IOException to
 * the caller.
 */
package cn.lorvaria.minecraftassist.gametools;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ChangeOption
{
	/**
	 * Last results of the judge methods, shared by every caller and left as they were when the key
	 * is not in the file.
	 */
	public static boolean	NightSee		= true;
	public static boolean	SHIZI			= true;
	public static boolean	ThridPERSON		= true;
	public static void changeThridPerson() throws IOException{
		File file = new File(Environment.getExternalStorageDirectory(),
				"games/com.mojang/minecraftpe/options.txt");
		List<String> lists = FileUtils.readLines(file);

		for (int i = 0; i < lists.size(); i++)
		{ 
			Log.i("TestLag", lists.get(i));
			// contains matches any line holding the key anywhere, so every such line is replaced,
			// not only the first.
			if (lists.get(i).contains("game_thirdperson"))
			{
				lists.set(i, "game_thirdperson:1");
			}
		}

		// writLines receives only the edited list, not the file it was read from.
		FileUtils.writLines(lists);
	
		
	}
	
	public static void closeThridPerson() throws IOException{
		File file = new File(Environment.getExternalStorageDirectory(),
				"games/com.mojang/minecraftpe/options.txt");
		List<String> lists = FileUtils.readLines(file);

		for (int i = 0; i < lists.size(); i++)
		{ 
			Log.i("TestLag", lists.get(i));
			if (lists.get(i).contains("game_thirdperson"))
			{
				lists.set(i, "game_thirdperson:0");
			}
		}

		FileUtils.writLines(lists);
	
		
	}
	
	
	public static boolean judgeThridperson() throws IOException{
		File file = new File(Environment.getExternalStorageDirectory(),
				"games/com.mojang/minecraftpe/options.txt");
		List<String> lists = FileUtils.readLines(file);
		for (int i = 0; i < lists.size(); i++)
		{
			if (lists.get(i).contains("game_thirdperson"))
			{
				// A line such as "game_thirdperson:1" sets the flag to false and a line with no
				// "1" sets it to true; if several lines match, the last one decides.
				if (lists.get(i).contains("1"))
				{
					ThridPERSON = false;
				}else{
					ThridPERSON = true;
				}
			}
		}
		// With no matching line the previous value is returned, which is true until some judge
		// call changes it.
		return ThridPERSON;
	}
	
	
	public static void OpenNightSee() throws IOException
	{
		File file = new File(Environment.getExternalStorageDirectory(),
				"games/com.mojang/minecraftpe/options.txt");
		List<String> lists = FileUtils.readLines(file);

		for (int i = 0; i < lists.size(); i++)
		{
			if (lists.get(i).contains("gfx_gamma"))
			{
				lists.set(i, "gfx_gamma:15");
			}
		}

		FileUtils.writLines(lists);
	}

	public static void CloseNightSee() throws IOException
	{
		File file = new File(Environment.getExternalStorageDirectory(),
				"games/com.mojang/minecraftpe/options.txt");
		List<String> lists = FileUtils.readLines(file);
		for (int i = 0; i < lists.size(); i++)
		{
			if (lists.get(i).contains("gfx_gamma"))
			{
				lists.set(i, "gfx_gamma:0");
			}
		}
		FileUtils.writLines(lists);

	}

	public static boolean JudgeNightSee() throws IOException
	{
		File file = new File(Environment.getExternalStorageDirectory(),
				"games/com.mojang/minecraftpe/options.txt");
		List<String> lists = FileUtils.readLines(file);
		for (int i = 0; i < lists.size(); i++)
		{
			if (lists.get(i).contains("gfx_gamma"))
			{
				// "gfx_gamma:15", as OpenNightSee writes it, gives false and "gfx_gamma:0" gives
				// true; any value containing the digits 15 counts as the former.
				if (lists.get(i).contains("15"))
				{
					NightSee = false;
				}
				else
				{
					NightSee = true;
				}
			}
		}

		return NightSee;
	}

	public static boolean JudegeOpenshizi() throws IOException
	{
		File file = new File(Environment.getExternalStorageDirectory(),
				"games/com.mojang/minecraftpe/options.txt");
		List<String> lists = FileUtils.readLines(file);
		for (int i = 0; i < lists.size(); i++)
		{
			if (lists.get(i).contains("ctrl_usetouchjoypad"))
			{
				// Same rule as judgeThridperson: "ctrl_usetouchjoypad:1" gives false and
				// "ctrl_usetouchjoypad:0" gives true.
				if (lists.get(i).contains("1"))
				{
					SHIZI = false;
				}
				else
				{
					SHIZI = true;
				}
			}
		}
		return SHIZI;
	}

	public static void CloseShizi() throws IOException
	{	
		File file = new File(Environment.getExternalStorageDirectory(),
				"games/com.mojang/minecraftpe/options.txt");
		List<String> lists = FileUtils.readLines(file);
		for (int i = 0; i < lists.size(); i++)
		{ 
			if (lists.get(i).contains("ctrl_usetouchjoypad"))
			{
				lists.set(i, "ctrl_usetouchjoypad:0");
			}
		}
		FileUtils.writLines(lists);

	}

	public static void OpenShizi() throws IOException
	{
		File file = new File(Environment.getExternalStorageDirectory(),
				"games/com.mojang/minecraftpe/options.txt");
		List<String> lists = FileUtils.readLines(file);
		for (int i = 0; i < lists.size(); i++)
		{
			if (lists.get(i).contains("ctrl_usetouchjoypad"))
			{
				lists.set(i, "ctrl_usetouchjoypad:1");
			}
		}

		FileUtils.writLines(lists);

	}

}
