/*
 * Holds eleven int codes from 0xC9 to 0xD3, which are not final and can be reassigned, and four
 * final boxed Integers for 4 to 7.
 */
package unnamed;

public final class ShapeType {
    public static int typeA=0xC9;
    public static int typeB=0xCA;
    public static int typeC=0xCB;
    public static int typeD=0xCC;
    public static int typeE=0xCD;
    public static int typeF=0xCE;
    public static int typeG=0xCF;
    public static int typeH=0xD0;
    public static int typeI=0xD1;
    public static int typeJ=0xD2;
    public static int typeK=0xD3;
    public static final Integer typeFour=new Integer(4);
    public static final Integer typeFive=new Integer(5);
    public static final Integer typeSix=new Integer(6);
    public static final Integer typeSeven=new Integer(7);
}
