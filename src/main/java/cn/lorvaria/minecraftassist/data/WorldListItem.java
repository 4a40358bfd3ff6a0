/*
 * Describes one world folder with its size, game type and a selection flag for list screens.
 */
package cn.lorvaria.minecraftassist.data;

import java.io.File;

public class WorldListItem {
    public final File folder;
    public final File levelDat;
    private long size;
    private int gameType;
    private boolean select;

    public WorldListItem(File folder, long size, int gameType, boolean select) {
        this.folder = folder;
        // The level.dat path is derived from the folder and is not checked for existence; size is
        // taken as given, not measured here.
        this.levelDat = new File(folder, "level.dat");
        this.size = size;
        this.gameType = gameType;
        this.select = select;
    }

    public long getFileSize() {
        return size;
    }

    public int getGameType() {
        return gameType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return folder.getName();
    }
}
