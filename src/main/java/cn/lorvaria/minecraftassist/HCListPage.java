package cn.lorvaria.minecraftassist;

/**
 * The recipes of one 合成 category: ModPage's searchable grid, with the same extras (int sid,
 * title).
 */
public class HCListPage extends ModPage {
}
