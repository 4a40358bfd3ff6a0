/*
 * Holds one board's name, icon and counters: threads, todayposts and favtimes. Every counter is an
 * int that starts at 0 until its setter runs.
 */
package cn.lorvaria.minecraftassist.data;

public class PlateData {
    private String name;
    private String icon;
    private int threads;
    private int todayposts;
    private int favtimes;
    /**
     * An int rather than a boolean, so callers compare it against a number; it is 0 until
     * setIsfavorite is called.
     */
    private int isfavorite;

    public int getFavtimes() {
        return favtimes;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsfavorite() {
        return isfavorite;
    }

    public String getName() {
        return name;
    }

    public int getThreads() {
        return threads;
    }

    public int getTodayposts() {
        return todayposts;
    }

    public void setFavtimes(int favtimes) {
        this.favtimes = favtimes;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsfavorite(int isfavorite) {
        this.isfavorite = isfavorite;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public void setTodayposts(int todayposts) {
        this.todayposts = todayposts;
    }

}
