// Stand-in for PocketInvEditor's net.zhuoweizhang.pocketinveditor library, written from this app's
// calls: reads and writes a Minecraft PE level.dat (4-byte little-endian storage version, 4-byte
// little-endian length, then the little-endian NBT root compound) through org.cloudburstmc:nbt.
// Writing keeps the storage version and every tag Level does not model.
package net.zhuoweizhang.pocketinveditor.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.zhuoweizhang.pocketinveditor.Level;

import org.cloudburstmc.nbt.NBTInputStream;
import org.cloudburstmc.nbt.NBTOutputStream;
import org.cloudburstmc.nbt.NbtMap;
import org.cloudburstmc.nbt.NbtUtils;

public class LevelDataConverter {

	public static Level read(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		int version;
		Object root;
		try {
			ByteBuffer header = ByteBuffer.wrap(data, 0, 8).order(ByteOrder.LITTLE_ENDIAN);
			version = header.getInt();
			int length = header.getInt();
			InputStream body = new ByteArrayInputStream(data, 8, length);
			NBTInputStream nbt = NbtUtils.createReaderLE(body);
			root = nbt.readTag();
			nbt.close();
		} catch (RuntimeException e) {
			// a cut-short or corrupt file is unreadable, as the signature says
			throw new IOException("level.dat is corrupt: " + file, e);
		}
		if (!(root instanceof NbtMap)) {
			throw new IOException("level.dat root is not a compound: " + file);
		}
		return new Level(version, (NbtMap) root);
	}

	public static void write(Level level, File file) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		NBTOutputStream nbt = NbtUtils.createWriterLE(body);
		nbt.writeTag(level.toTag());
		nbt.close();
		ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
		header.putInt(level.getStorageVersion()).putInt(body.size());
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(header.array());
			body.writeTo(out);
		} finally {
			out.close();
		}
	}
}
