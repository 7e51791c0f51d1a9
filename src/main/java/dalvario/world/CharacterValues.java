/*
 * Holds a character's numbers: hp, mana and experience, four base attributes plus temporary
 * modifiers, seven skills, and combat values taken from the equipment. The level is derived from
 * experience, and the maxima for hp, mana and capacity are derived from the level and one
 * attribute each, so they move whenever experience or attributes change. recalc(equipment) sets
 * the weapon roll, defence, hit rate and the skills used, so it must run before attack gives
 * meaningful results. Base values and skills are written to and read from the "char" section of an
 * IniFile.
 */
package dalvario.world;

import dalvario.misc.IniFile;
import dalvario.misc.Rand;
import dalvario.misc.Tools;

class CharacterValues {
    private static final int UNARMED_HITRATE = 1000;

    /**
     * hp, mana and cap stay -1 until setMaxFact or the IniFile constructor sets them.
     */
    private int hp = -1;
    private int mana = -1;
    private int exp = 0;

    /**
     * Effective attribute = attr + attrMod. Only attr is saved, and attrMod starts at 0 in both
     * constructors.
     */
    private int[] attr = new int[4];
    private int[] attrMod = new int[4];
    private int cap = -1;

    /**
     * Three (a, b) pairs, for mana, hp and capacity in that order; each maximum is
     * level*a*attribute effect + b.
     */
    private int[] manaHpCapMax = { 0, 0, 0, 0, 0, 0 };
    /**
     * Factors A, B and C of the level formula in calcLevel.
     */
    private double[] levABC = { 0, 0, 0 };

    /**
     * Filled by recalc from the weapon's rollX/Y/Z or, when unarmed, from dexterity and strength,
     * and passed to Tools.roll in attack.
     */
    private int weaponX, weaponY, weaponZ; // parameters of the weapon damage roll

    private int hitRate = 0;
    // is reset to 0 in recalc
    // is set from weapon Type.hitRate while equipped

    private int defence = 0;
    // is reset to 0 in recalc
    // is summed up from the defence of the equipped items

    private int skillAttack = Constants.SKI_UNARMED;
    // is reset to 6 in recalc
    // is set from weapon Type.skill while equipped

    private int skillDefence = Constants.SKI_UNARMED;
    // is reset to 6 in recalc
    // is set from weapon Type.skill while equipped

    private int hindrance = 0;
    /**
     * addHindrance accumulates here; recalc rebuilds hindrance from equipment but leaves this
     * modifier untouched.
     */
    private int modHindrance = 0;
    /**
     * Raised by addDrunk; larger values make drunkEffect and drunkStumble fire more often.
     */
    private int drunk = 0;
    private int poison = 0;

    private int heatRes = 0;
    private int modHeatRes = 0;
    private int coldRes = 0;
    private int modColdRes = 0;

    /**
     * Indexed by skill number; recalc accepts weapon skills 0 to 6 to match these seven entries.
     */
    private Skill[] skills = new Skill[7];

    protected void save(IniFile ini) {
        ini.set("char", "hp", hp);
        ini.set("char", "mana", mana);
        ini.set("char", "exp", exp);

        // Counts are written before the values so the IniFile constructor knows how many to read;
        // attrMod, cap, drunk and poison are not written.
        ini.set("char", "attr.nr", attr.length);

        for (int t = 0; t < attr.length; t++) {
            ini.set("char", "attr.val."+t, attr[t]);
        }

        ini.set("char", "skills.nr", skills.length);
        for (int t = 0; t < skills.length; t++) {
            skills[t].save(ini, t);
        }
    }

    /** Set factor A, B, C of the level calculation.
    */
    protected void setLevelFact(double[]fact) {
        // null keeps the current factors, while a wrong length throws.
        if (fact == null) {
            return;
        } else if (fact.length != 3) {
            throw new WorldParanoia("fact.length!=3");
        }

        levABC = fact;
    }

    /** Set factors A, B for Mana, Hitpoints and Capacity
    and reset these values to their maximum.
    */
    protected void setMaxFact(int[] fact) {
        if (fact == null) {
            return;
        } else if (fact.length != 6) {
            throw new WorldParanoia("fact.length!=6");
        }

        // The factors must be stored before the three calc calls, which read them.
        manaHpCapMax = fact;
        hp = calcHpMax();
        mana = calcManaMax();
        cap = calcCapMax();
    }

    private int getAttr(int attrib) {
        return attr[attrib] + attrMod[attrib];
    }

    protected void setAttr(int attrib, int val) {
        attr[attrib] = val;
    }

    protected void setAttrPerc(int attrib, int val) {
        // Maps a percentage linearly onto ATR_VAL_MIN to ATR_VAL_MIN+ATR_VAL_RNG with integer
        // division: 0 gives the minimum and 100 gives minimum plus range.
        attr[attrib] = (Constants.ATR_VAL_MIN + val*Constants.ATR_VAL_RNG/100);
    }

    protected void modAttrP(int attrib, int val) {
        attrMod[attrib] += val;
    }

    private double attrEff(int atr) {
        // 1.0 at ATR_VAL_MIN and 2.0 at ATR_VAL_MIN+ATR_VAL_RNG; halfway through the range gives
        // 1.5.
        return 1.0+(double)(getAttr(atr)-Constants.ATR_VAL_MIN)/Constants.ATR_VAL_RNG;
    }

    protected void addExp(int exp) {
        this.exp += exp;
    }

    public boolean canCarry(int weight) {
        return cap+weight<=calcCapMax();
    }

    private int calcLevel() {
        double a = levABC[0];
        double b = levABC[1];
        double c = levABC[2];
        // level = A*(cbrt(B+C*exp) - cbrt(B)), truncated. exp 0 always gives 0. With A=10, B=0,
        // C=1 and exp 1000 the value is about 10*10 = 100 before the cast truncates.
        return (int)(a*(Math.pow(b+c*exp,0.3333333333333333)-Math.pow(b, 0.3333333333333333)));
    }

    protected int calcManaMax() {
        int a = manaHpCapMax[0];
        int b = manaHpCapMax[1];
        double intEff = attrEff(Constants.ATR_INT);
        // At level 0 the maximum is just b.
        return (int)(calcLevel()*a*intEff+b);
    }

    protected int calcHpMax() {
        int a = manaHpCapMax[2];
        int b = manaHpCapMax[3];
        double conEff = attrEff(Constants.ATR_CON);
        return (int)(calcLevel()*a*conEff+b);
    }

    private int calcCapMax() {
        int a = manaHpCapMax[4];
        int b = manaHpCapMax[5];
        // Capacity uses 1+attrEff, so strength scales it by 2 to 3 instead of 1 to 2.
        double strEff = 1.0+attrEff(Constants.ATR_STR);
        return (int)(calcLevel()*a*strEff+b);
    }

    /** @return Damage. "Any damage" is at least 1. "No damage" is 0. "Miss" is -1. */
    public int attack(CharacterValues otherValues, int otherAttackerNum) {
	int skilla = skills[skillAttack].getInc();
	int skillb = otherValues.skills[otherValues.skillDefence].getInc();

	double dexa = attrEff(Constants.ATR_DEX);
	double dexb = otherValues.attrEff(Constants.ATR_DEX);

	// Miss when the weighted skill difference does not beat a Rand.norm() draw. For example, skill
	// 50 with dex effect 1.2 against skill 40 with 1.0 gives 0.1*(60-40) = 2, so it misses only
	// when the draw is at least 2.
	double diff = 0.1*(skilla*dexa - skillb*dexb) - Rand.norm();
        if (diff <= 0) {
            return -1;
        }

        int dam = Tools.roll(weaponX, weaponY, weaponZ);

	// Maps the strength effect 1..2 onto 1..1.5, for example 1.6 becomes 1.3; the clamp covers
	// effective strength below the minimum.
	double strEff = (attrEff(Constants.ATR_STR)-1)/2+1;	// limit effect of strength
	if (strEff < 1) {
	    strEff = 1;
	}

        // The defender's defence is subtracted after scaling, and the result is truncated and
        // clamped to 0.
        int rc = (int)(dam*strEff - otherValues.defence);
        if (rc < 0) {
            rc = 0;
        }

        return rc;
    }

    /** Halves the experience and restores the hit points to their maximum.
     */
    protected void reanimate() {
        // Integer halving (7 becomes 3) happens first, so hp is restored to the maximum of the
        // possibly lower new level.
        exp /= 2;
        hp = calcHpMax();
    }

    protected int getHitRate() { return hitRate; }

    protected int getPoison() { return poison; }

    /**
     Fills vals with the hp, mana and free capacity percentages (0 to 100%), the experience and the level.
     */
    protected void getValues(int[] vals) {
        if (vals.length != 5) {
            throw new WorldParanoia("Expected array int[5]");
        }

        int maxHp = calcHpMax();
        // Integer percentages, for example hp 45 of 60 gives 75; a non-positive maximum yields 0
        // instead of dividing by zero.
        vals[0] = maxHp>0 ? 100*hp/maxHp : 0;
        int manaMax = calcManaMax();
        vals[1] = manaMax>0 ? 100*mana/manaMax : 0;
        int maxCap = calcCapMax();
        // Reports free capacity: 100 minus the used percentage.
        vals[2] = 100-(maxCap>0 ? 100*cap/maxCap : 0);
        vals[3] = exp;
        vals[4] = calcLevel();
    }

    /** Values as seen by targeteer; currently the same as getValues. */
    protected int[] getTargetValues(Being targeteer) {
        int[] rc = new int[5];
        getValues(rc);
        return rc;
    }

    public void addDrunk(int drunk) {
        this.drunk += drunk;
    }

    /** Miss move effect.
        @param msSinceLastCall time since last miss move effect call
        @param number number of possible miss moves
        @return one of <code>number</code> effects, or -1 for none
     */
    public int drunkEffect(long msSinceLastCall, int number) {
        if (drunk>0) {
            // Integer division first, then a 1-in-t chance. For example, 1000 ms with drunk 10
            // gives t=200; the floor of 20 caps the frequency at 1 in 20.
            long t = msSinceLastCall/drunk*2L;
            if (t < 20L) {
                t = 20L;
            }
            if (Rand.nextInt((int)t) == 0) {
                return Rand.nextInt(number);
            }
        }
        return -1;
    }

    public boolean drunkStumble() {
        if (drunk>0) {
            // drunk 5 gives 100/5*2 = 40 (1 in 40), while drunk 7 gives 28, which is raised to the
            // floor of 30.
            int t = 100/drunk*2;
            if (t < 30) {
                t = 30;
            }
            return Rand.nextInt(t) == 0;
        }
        return false;
    }

    protected int calcHindrance() {
	int h = hindrance+modHindrance;

        // For example, combined hindrance 3 with strength 70 gives 3*50/(0.3+0.7) = 150.
        return (int)(h*50.0/(0.3+getAttr(Constants.ATR_STR)/100.0));
    }

    protected void addHindrance(int val) {
        modHindrance += val;
    }

    /**
     @return increased or decreased poison
     */
    protected int addPoison(Being being, int poisonLevel) {
        // A dose has no effect once poison already reaches three times it, because the recomputed
        // value is then never above zero; below that the full dose is added, for example poison 5
        // plus dose 2 gives 7. A negative dose is likewise ignored once poison is at or below
        // three times it.
        if (poisonLevel>0 && poison>=poisonLevel*3) {
            poisonLevel = poisonLevel*3-poison;
            if (poisonLevel<1) {
                return 0;
            }
        } else if (poisonLevel<0 && poison<=poisonLevel*3) {
            poisonLevel = poisonLevel*3-poison;
            if (poisonLevel>0) {
                return 0;
            }
        }

        // Messages before the change announce a new poisoning or a cure, and messages after it
        // report when the result still is not positive or still is. For example, poison -3 with
        // dose 2 prints both "You are poisoned." and "But the poison has no effect on you."
        if (poison < 1 && poisonLevel>0) {
            being.noticeServerSaying("You are poisoned.");
        }
        if (poison > 0 && poisonLevel<0) {
            being.noticeServerSaying("You are less poisoned.");
        }

        poison += poisonLevel;

        if (poison < 1 && poisonLevel>0) {
            being.noticeServerSaying("But the poison has no effect on you.");
        }
        if (poison > 0 && poisonLevel<0) {
            being.noticeServerSaying("But you are still poisoned.");
        }

        // Returns the amount actually applied, or 0 when the dose was rejected.
        return poisonLevel;
    }

    protected void addHP(int val) {
        // Clamped to 0..maximum, where the maximum is recomputed on each call from the current
        // level and constitution.
        hp += val;
        if (hp < 0) {
            hp = 0;
        }
        int maxHp = calcHpMax();
        if (hp > maxHp) {
            hp = maxHp;
        }
    }

    protected int getHP() {
        return hp;
    }

    void addMana(int val) {
        mana += val;

        if (mana < 0) {
            mana = 0;
        }

        int max = calcManaMax();
        if (mana > max) {
            mana = max;
        }
    }

    private int getMana() {
        return mana;
    }

    protected void addHeatRes(int val) {
	modHeatRes += val;
    }

    protected void addColdRes(int val) {
	modColdRes += val;
    }

    private int getHeatRes() {
        return heatRes+modHeatRes;
    }

    private int getColdRes() {
        return coldRes+modColdRes;
    }

    protected void recalc(Item[] equipment) {
	// Equipment-derived values are rebuilt from zero, so recalc must run after every equipment
	// change.
	defence = 0;
	cap = 0;
	hindrance = 0;
	hitRate = 0;

        Item weapon = null;

        for (int t=0; t<equipment.length; t++) {
            Item item = equipment[t];
            if (item == null) {
                continue;
            }

            ItemType type = item.type;
	    ItemInfo info = item.info;

            // Only the first weapon in array order sets the skill and roll.
            if (weapon==null && type.type==ItemType.WEAPON) {
                weapon = item;
            }

            defence += type.defence;
            // cap becomes the total carried weight, singleWeight times stack count per item.
            cap += type.singleWeight*info.count;
            hindrance += type.hindrance;
        }

        skillAttack = Constants.SKI_UNARMED;
        skillDefence = Constants.SKI_UNARMED;

        if (weapon != null) {
            ItemType type = weapon.type;

            // A weapon skill outside 0 to 6 leaves both skills at unarmed while still using the
            // weapon's roll.
            if (type.skill>=0 && type.skill<=6) {
                 skillAttack = type.skill;
                 skillDefence = type.skill;
            }

	    weaponX = type.rollX;
	    weaponY = type.rollY;
	    weaponZ = type.rollZ;
            hitRate = type.hitRate;
        } else {
            // Unarmed roll from attribute effects: at minimum attributes X=1, Y=1; at the top of
            // the range X=6, Y=7; Z is always 0.
            weaponX = (int)(attrEff(Constants.ATR_DEX)*5-4);
            weaponY = (int)(attrEff(Constants.ATR_STR)*6-5);
            weaponZ = 0;
            hitRate = UNARMED_HITRATE;
       }
    }

    /**
     @return the overall power of the fighter.
     */
    public int calcOverallPower() {
        // Sum of rough strength indicators, each scaled by integer division, so for example hp 59
        // adds only 1.
        int rc = 0;

	for (int t = 0; t<attr.length; t++) {
	    rc+=getAttr(t);
	}

	for (int t = 0; t<skills.length; t++) {
	    rc+=skills[t].getNoInc()/10;
	}

	rc+=hp/30;
	rc+=mana/30;
	rc+=exp/1000;
	rc+=defence/2;
	rc+=(weaponX*weaponY+weaponZ)/10;

	return rc;
    }

    public String toString() {
	StringBuffer b = new StringBuffer();

	b.append(   " exp="+exp);
	b.append(   " level()="+calcLevel());
	b.append(   " mana/max()="+mana+"/"+calcManaMax());
	b.append(   " hp/max()="+hp+"/"+calcHpMax());
	b.append(   " cap/max()="+cap+"/"+calcCapMax());

	for (int t = 0; t<attr.length; t++) {
	    b.append(" atr_"+Tools.symbolName(t, Constants.class, "ATR_")+"="+attr[t]+"/"+getAttr(t)+" ");
	}
	for (int t = 0; t<skills.length; t++) {
	    b.append(" ski_"+Tools.symbolName(t, Constants.class, "SKI_")+"="+skills[t]+" ");
	}

	b.append(   " skillAttack="+skillAttack);
	b.append(   " skillDefence="+skillDefence);

	b.append(   " weaponX/Y/Z="+weaponX+"/"+weaponY+"/"+weaponZ);
	b.append(   " defence="+defence);
	b.append(   " hindrance="+hindrance);
	b.append(   " hitRate="+hitRate);
	b.append(   " drunk="+drunk);
	b.append(   " poison="+poison);

        return b.toString();
    }

    ///////////////////////////////////////////////////////////////////////////
    // constructor
    ///////////////////////////////////////////////////////////////////////////

    protected CharacterValues() {
        // Attributes start at the minimum so each attrEff is 1.0; hp, mana and cap stay -1 until
        // setMaxFact.
        for (int t=0; t<attr.length; t++) {
            attr[t] = Constants.ATR_VAL_MIN;
            attrMod[t] = 0;
        }

        for (int t=0; t<skills.length; t++) {
            skills[t] = new Skill(t);
        }
    }

    protected CharacterValues(IniFile ini) {
        hp = ini.getInt("char", "hp");
        mana = ini.getInt("char", "mana");
        exp = ini.getInt("char", "exp");

        // Stored counts larger than the arrays are clamped so extra entries are ignored.
        int nr = ini.getInt("char", "attr.nr");
        if (nr > attr.length) {
            nr = attr.length;
        }
        for (int t=0; t<nr; t++) {
            attr[t] = ini.getInt("char", "attr.val."+t);
            attrMod[t] = 0;
        }

        nr = ini.getInt("char", "skills.nr");
        if (nr > skills.length) {
            nr = skills.length;
        }

        for (int t=0; t<nr; t++) {
            if (t<skills.length) {
                skills[t] = new Skill(ini, t);
            }
        }
    }
}
