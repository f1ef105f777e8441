/*
 * Holds the eleven screen codes from 0xC9 to 0xD3 that GameManager.changeScreen takes, and the
 * four sound ids (boxed Integers 4 to 7) that SoundManager compares by reference.
 */
package unnamed;

public final class ShapeType {
    public static int menu=0xC9;
    public static int level=0xCA;
    public static int credits=0xCB;
    public static int help=0xCC;
    public static int highScores=0xCD;
    public static int levelMap=0xCE;
    public static int upgrades=0xCF;
    public static int characterSelection=0xD0;
    public static int shopMenu=0xD1;
    public static int playerShop=0xD2;
    public static int locationShop=0xD3;
    public static final Integer dieSound=new Integer(4);
    public static final Integer gameOverSound=new Integer(5);
    public static final Integer levelClearSound=new Integer(6);
    public static final Integer coinSound=new Integer(7);
}
