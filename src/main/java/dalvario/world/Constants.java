/*
 * Attribute and skill indices are numbered separately, each from zero, so an ATR_ and a SKI_
 * constant can share a value and must not be mixed.
 */
package dalvario.world;

/**
 * Indices of the attributes and skills of CharacterValues, and the range of attribute values.
 */
public class Constants {
    public static final int ATR_STR = 0;
    public static final int ATR_DEX = 1;
    public static final int ATR_CON = 2;
    public static final int ATR_INT = 3;

    public static final int SKI_SWORD = 0;
    public static final int SKI_AXE = 1;
    public static final int SKI_MACE = 2;
    public static final int SKI_SPEAR = 3;
    public static final int SKI_BOW = 4;
    public static final int SKI_DAGGER = 5;
    public static final int SKI_UNARMED = 6;

    public static final int ATR_VAL_MIN = 30;
    public static final int ATR_VAL_RNG = 70;
}
