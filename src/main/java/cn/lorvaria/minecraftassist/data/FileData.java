/*
 * Holds a file's name, path and selected flag. FileAdapter flips selected from its row button and
 * treats the names b1 and b2 as navigation rows.
 */
package cn.lorvaria.minecraftassist.data;

public class FileData {
    private String name;
    private String path;
    private boolean selected;

    public FileData() {
    }

    public FileData(String name, String path, boolean selected) {
        this.name = name;
        this.path = path;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
