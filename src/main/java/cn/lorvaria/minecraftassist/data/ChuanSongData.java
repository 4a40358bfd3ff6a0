/*
 * Mutable record of a named point with a second name, a long time value and x, y, z coordinates.
 * There is no constructor besides the default, so every field is filled through its setter and
 * reads as 0 or null until then.
 */
package cn.lorvaria.minecraftassist.data;

public class ChuanSongData {
    private int id;
    private String name;
    private String dianname;
    private long time;
    /**
     * Coordinates are floats, unlike the long time value.
     */
    private float x;
    private float y;
    private float z;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDianname() {
        return dianname;
    }

    public long getTime() {
        return time;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDianname(String dianname) {
        this.dianname = dianname;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setZ(float z) {
        this.z = z;
    }

}
