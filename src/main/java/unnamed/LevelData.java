/*
 * Holds per-level progress as one digit character per level in a 31-character buffer, loaded from
 * and saved to four preference keys of 10, 10, 10 and 1 characters. loadLevelData must run first,
 * because setStars and getStars read the buffer it builds. setStars records a result, unlocks the
 * next two levels and writes back only the affected 10-level sections.
 */
package unnamed;

import com.taltavik.platform.Logger;
import com.taltavik.platform.Preferences;

public final class LevelData {

    /**
     * The digit at index i belongs to level i; unlockLevel turns '0' into '4', and zero stars are
     * kept as '5'.
     */
    private static StringBuffer levelData;
    public static int currentLevelIndex;
    public static String threeStarTimeText;
    public static String twoStarTimeText;
    public static String oneStarTimeText;
    public static int threeStarTime;
    public static int oneStarTime;
    public static int twoStarTime;

    LevelData() {
    }

    public static void setStars(int newStars) {
        Logger.logMessage("changeAndSaveLevelData -- newNoOfStars: " + newStars);
        String star = levelData.charAt(currentLevelIndex) + "";
        int nStar = Integer.parseInt(star);
        // zero stars is stored as 5; the comparison below still uses the requested count
        int storedStars = newStars;
        if (newStars == 0) {
            storedStars = 5;
        }
        // Codes 4 and 5 are always replaced, while a real star count only rises, e.g. stored 2
        // with new 3 writes '3', but stored 3 with new 1 keeps '3'.
        if (nStar == 4 || nStar == 5 || nStar < newStars) {
            // Adding 48, the character code of '0', turns the digit into its character.
            levelData.setCharAt(currentLevelIndex, (char) (storedStars + 48));
        }

        unlockLevel(currentLevelIndex + 1);
        unlockLevel(currentLevelIndex + 2);

        //save
        Preferences.put("s" + currentLevelIndex / 10, getLevelSection(currentLevelIndex));
    }

    //to get data chunk of current section
    private static String getLevelSection(int levelIndex) {
        if (levelIndex >= 0 && levelIndex <= 9) {
            return levelData.toString().substring(0, 10);
        }
        if (levelIndex >= 10 && levelIndex <= 19) {
            return levelData.toString().substring(10, 20);
        }
        if (levelIndex >= 20 && levelIndex <= 29) {
            return levelData.toString().substring(20, 30);
        }
        // Index 30 and above map to the single last character; negative indexes yield an empty
        // string.
        if (levelIndex >= 30) {
            return levelData.toString().substring(30, 31);
        } else {
            return "";
        }
    }

    private static void unlockLevel(int levelIndex) {
        // The bound keeps charAt inside the 31 characters; levels already unlocked or scored are
        // left unchanged.
        if (levelIndex <= 30 && levelData.charAt(levelIndex) == '0') {
            levelData.setCharAt(levelIndex, '4');
            // A level in the current section is saved later by setStars, so only a neighbour in
            // the next section is written here, e.g. current level 9 unlocking level 10.
            if (currentLevelIndex / 10 != levelIndex / 10) {
                //save
                Preferences.put("s" + levelIndex / 10, getLevelSection(levelIndex));
            }
        }
    }

    public static void loadLevelData() {
        if (Preferences.get("s0") == null) {
            Preferences.put("s0", " 000000000");
        }
        if (Preferences.get("s1") == null) {
            Preferences.put("s1", "0000000000");
        }
        if (Preferences.get("s2") == null) {
            Preferences.put("s2", "0000000000");
        }
        if (Preferences.get("s3") == null) {
            Preferences.put("s3", "0");
        }

        // With all defaults this joins 10+10+10+1 characters into the 31-entry buffer.
        String strLevelData = Preferences.get("s0") + Preferences.get("s1") + Preferences.get("s2") + Preferences.get("s3");
        Logger.logMessage("Fetching level data: " + strLevelData);
        levelData = new StringBuffer(strLevelData);
        Logger.logMessage("strLevelData: " + levelData);
    }

    public static byte getStars(byte levelIndex) {
        String star = levelData.charAt(levelIndex) + "";
        // Returns the raw code, so unlocked-but-unscored and zero-star levels come back as 4 and
        // 5.
        return Byte.parseByte(star);
    }
}
