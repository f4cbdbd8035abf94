/*
 * Holds a level, the current experience and the experience at which the next level begins, built
 * from JSON by parse; getNextLevelNeedExp derives the remaining gap from the last two.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

public class LevelInfo {
	private int level;
	private int exp;
	private int nextLevelMinExp;

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getNextLevelMinExp() {
		return nextLevelMinExp;
	}

	public void setNextLevelMinExp(int nextLevelMinExp) {
		this.nextLevelMinExp = nextLevelMinExp;
	}

	/**
	 * optInt gives 0 for a missing or non-numeric key, so absent fields become zero instead of
	 * throwing; a null data throws.
	 */
	public static LevelInfo parse(JSONObject data) {
		int level = data.optInt("level");
		int exp = data.optInt("exp");
		int nextLevelMinExp = data.optInt("nextLevelMinExp");
		LevelInfo levelInfo = new LevelInfo();
		levelInfo.setLevel(level);
		levelInfo.setExp(exp);
		levelInfo.setNextLevelMinExp(nextLevelMinExp);
		return levelInfo;
	}

	/**
	 * For example, exp 120 and nextLevelMinExp 200 give 80; exp at or past the threshold gives 0
	 * or a negative number.
	 */
	public int getNextLevelNeedExp() {
		return nextLevelMinExp - exp;
	}
}
