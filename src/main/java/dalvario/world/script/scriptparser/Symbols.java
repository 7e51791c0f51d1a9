/*
 * Gives each symbol of the script language its own int constant, numbered in order from 0 to 39
 * with no gaps or repeats. Code can then compare symbol kinds, or switch on them, as plain
 * integers.
 */
package dalvario.world.script.scriptparser;

public class Symbols {

    /**
     * These are compile-time constants, so other classes copy the values in when they are
     * compiled. Changing a number means recompiling every class that uses it.
     */
    public final static int EOF = 0;
	public final static int error = 1;
	public final static int OP = 2;
	public final static int CP = 3;
	public final static int OPR = 4;
	public final static int CPR = 5;
	public final static int NAME = 6;
	public final static int COMMA = 7;
	public final static int NUMBER = 8;
	public final static int PLUS = 9;
	public final static int DOT = 10;
	public final static int STRING = 11;
	public final static int SEMI = 12;
	public final static int EQUALS = 13;
	public final static int LT = 14;
	public final static int GT = 15;
	public final static int LTE = 16;
	public final static int GTE = 17;
	public final static int OR = 18;
	public final static int AND = 19;
	public final static int ASSERT = 20;
	public final static int MINUS = 21;
	public final static int GLOBAL = 22;
	public final static int PLUSPLUS = 23;
	public final static int EQUALSEQUALS = 24;
	public final static int NOTEQUALS = 25;
	public final static int LIBRARY = 26;
	public final static int INT = 27;
	public final static int VOID = 28;
	public final static int CHAR = 29;
	public final static int WHILE = 30;
	public final static int IF = 31;
	public final static int ELSE = 32;
	public final static int SLEEP = 33;
	
	/**
	 * The numbering carries on from SLEEP at 33 without a gap.
	 */
	public final static int TRUE = 34;
	public final static int FALSE = 35;
	public final static int SELF = 36;
	public final static int INTERPRETER = 37;
	
	//Complex types
	public final static int OBJECT = 38;
	
	//boolean operators
	
	public final static int NOT = 39;
}
