package cn.lorvaria.minecraftassist.gametools;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Text files of the installed Minecraft PE under external storage: options.txt (read, changed
 * line by line by ChangeOption, written back) and external_servers.txt (one "id:name:ip:port" line
 * per server in the game's server list).
 */
public class FileUtils {

	public static List<String> readLines(File file) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			reader.close();
		}
		return lines;
	}

	/** Writes the lines back to options.txt. */
	public static void writLines(List<String> lines) throws IOException {
		write(new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe/options.txt"), lines, false);
	}

	/** Appends one "id:name:ip:port" line to external_servers.txt. */
	public static void AddServerPort(String server) throws IOException {
		List<String> lines = new ArrayList<String>();
		lines.add(server);
		write(new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe/external_servers.txt"), lines, true);
	}

	private static void write(File file, List<String> lines, boolean append) throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
		try {
			for (String line : lines) {
				writer.write(line);
				writer.write("\n");
			}
		} finally {
			writer.close();
		}
	}
}
