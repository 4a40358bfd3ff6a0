/*
 * Holds a name with int type and image values; the empty constructor leaves name null and both
 * ints 0.
 */
package cn.lorvaria.minecraftassist.data;

public class NameData {
    private String name;
    private int type;
    private int image;

    public NameData() {
    }

    public NameData(String name, int type, int image) {
        this.name = name;
        this.type = type;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

}
