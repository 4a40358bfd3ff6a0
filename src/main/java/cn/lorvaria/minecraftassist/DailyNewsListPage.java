package cn.lorvaria.minecraftassist;

/**
 * 每日更新: the article list of NewsListPage, with the same extras (typeid, title, idtype).
 */
public class DailyNewsListPage extends NewsListPage {
}
