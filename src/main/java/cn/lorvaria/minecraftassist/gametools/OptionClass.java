/*
 * Shared constants: game option keys (the comments give their meaning, such as third-person view,
 * gamma or difficulty), the game package name used for install and version checks, content type
 * codes 1 to 6, and the local database name and version number.
 */
package cn.lorvaria.minecraftassist.gametools;

public class OptionClass {
	public static final String THIRDPERSON="game_thirdperson";//设置第三人称玩家视角
	public static final String OPENMAP="dev_showchunkmap";//开启地图
	public static final String SERVER_VISIBLE="mp_server_visible";//多人游戏是否可见
	public static final String NIGHTSEE="gfx_gamma";//夜视
	public static final String FLATWORKDAYERS="game_flatworldlayers";//超平坦地图图层
	public static final String DIFFICULTY="game_difficulty";//游戏难度
	public static final String CHINA="game_language";//中文
	public static final String HANDDIRTION="ctrl_islefthanded";//虚拟摇杆方向
	public static final String DPADSCALE="gfx_dpadscale";//选项窗体大小
	public static final String USETOUCHJOYPAD="ctrl_usetouchjoypad";//游戏内是否显示摇杆
	public static final String MP_USENAME="mp_username";
	/**
	 * The activities pass this name to PackInfoUtil and PackageUtils to check that the game is
	 * installed and to read its version name.
	 */
	public static final String WorldPackName="com.mojang.minecraftpe";
	/**
	 * Type codes start at 1, so 0 matches none of them.
	 */
	public static final int TYPE_MODE=1;//模组
	public static final int TYPE_BUILD=2;//构建
	public static final int TYPE_CAIZI=3;//材质
	public static final int TYPE_JS=4;//js
	public static final int TYPE_SKIN=5;//皮肤
	public static final int TYPE_ZHONGZI=6;//种子
	public static final String DBNAME="lorvaria";
	public static final int DBVERSON=1;//数据库版本号
}
