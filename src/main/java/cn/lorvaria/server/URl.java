package cn.lorvaria.server;

/**
 * 服务器相关接口地址
 */
public class URl {
    /**
     * 末尾接上游戏版本号，返回 {"url": "该版本对应的 PocketMine-MP.phar 地址"}
     */
    public static final String URL_VERSION = "http://api.example/index.php?m=Android&a=phar&version=";
}
