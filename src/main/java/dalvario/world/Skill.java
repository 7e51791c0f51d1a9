/*
 * Holds a skill value, starting at 10, and a use counter; every tenth counted use raises the value
 * by one. Both numbers are saved under keys ending in the skill number.
 */
package dalvario.world;

import dalvario.misc.IniFile;

/**
 * A skill value that grows with use: getInc counts a use, getNoInc only reads.
 */
class Skill {
    private static final int USES_PER_POINT = 10;

    private int val = 10;
    private int uses = 0;

    int getInc() {
        uses++;
        // Example: with val 10 and uses 9, the next call makes uses 10, resets it to 0 and returns
        // 11.
        if (uses >= USES_PER_POINT) {
            uses = 0;
            val++;
        }
        return val;
    }

    int getNoInc() {
        return val;
    }

    void save(IniFile ini, int nr) {
        ini.set("char", "skill.val."+nr, val);
        ini.set("char", "skill.uses."+nr, uses);
    }

    public String toString() {
        return val+"("+uses+")";
    }

    Skill(int nr) {
    }

    Skill(IniFile ini, int nr) {
        val = ini.getInt("char", "skill.val."+nr);
        uses = ini.getInt("char", "skill.uses."+nr);
    }
}
