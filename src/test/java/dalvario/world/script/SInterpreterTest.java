/*
 * Tests of the script interpreter: statement trees are flattened by getLinear into a vector of
 * steps, run by SInterpreter.run with a self value, and read back through getValue. When SVarDef
 * gives no value, the tests show that a bool starts false, an integer starts at 0 and a string
 * starts empty. A final true keeps the variable after the run ends.
 */
package dalvario.world.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class SInterpreterTest {

    /** the README example, as it stands there */
    @Test
    void readmeExample() throws Exception {
        // The body's execute is empty, so the asserted values can only come from the steps that
        // getLinear hands to the loop.
        SStatement body = new BaseStatement() {    // { s = s + i++; stop = last; last = true; }
            public Vector getLinear() {
                Vector code = new SVarAssign("s", new SPlus(new SVarExpr("s"), new SPlusPlus("i"))).getLinear();
                code.addAll(new SVarAssign("stop", new SVarExpr("last")).getLinear());
                code.addAll(new SVarAssign("last", new SBool(true)).getLinear());
                return code;
            }
            public void execute(SInterpreter interpreter, Object self) {}
        };
        SInterpreter interpreter = new SInterpreter();
        // With self "guard", s starts as "guard:" and i as 1. Pass one gives "guard:1", i 2, stop
        // false and last true. Pass two gives "guard:12", i 3 and stop true, which ends the loop.
        interpreter.run(new SMethod(
            new SVarDef(SType.bool, "stop", true),
            new SVarDef(SType.bool, "last", true),
            new SVarDef(SType.integer, "i", new SInt(1), true),
            new SVarDef(SType.string, "s", new SPlus(new SSelf(), new SString(":")), true),
            new SWhile(new SNot(new SVarExpr("stop")), body)), "guard");
        System.out.println(interpreter.getValue("s") + " " + interpreter.getValue("i"));

        assertEquals("guard:12", interpreter.getValue("s").getNative());
        assertEquals(3, interpreter.getValue("i").getNative());
    }

    @Test
    void whileJumpsPastItsBodyAndLinesComeFromTheStatements() throws Exception {
        SVarAssign inner = new SVarAssign("s", new SString("body"));
        inner.setLineInfo(1, 5);
        SWhile loop = new SWhile(new SVarExpr("go"), inner);
        loop.setLineInfo(1, 4);
        for (Object step : loop.getLinear())
            assertEquals(step instanceof SVarAssign || step instanceof Push ? 5 : 4, ((SStatement) step).getLineInfo()[1]);

        SInterpreter interpreter = new SInterpreter();
        // go starts false, so the body is skipped; had it run, s would end as "bodyafter".
        interpreter.run(new SMethod(
            new SVarDef(SType.bool, "go", true),
            new SVarDef(SType.string, "s", true),
            loop,
            new SVarAssign("s", new SPlus(new SVarExpr("s"), new SString("after")))), null);
        assertEquals("after", interpreter.getValue("s").getNative());
    }

    @Test
    void localsHideGlobalsAndEndWithTheirRun() throws Exception {
        SInterpreter interpreter = new SInterpreter();
        // The local string n hides the global integer for this run, so "local!" goes to the local
        // and the global stays 0.
        interpreter.run(new SMethod(
            new SVarDef(SType.integer, "n", true),
            new SVarDef(SType.string, "n", new SString("local"), false),
            new SVarAssign("n", new SPlus(new SVarExpr("n"), new SString("!")))), null);
        assertEquals(0, interpreter.getValue("n").getNative());

        interpreter.run(new SMethod(new SRemoveVar("n")), null);
        assertThrows(ScriptException.class, () -> interpreter.getValue("n"));
        ScriptException e = assertThrows(ScriptException.class, () -> interpreter.run(new SMethod(
            new SVarDef(SType.integer, "n", true), new SVarDef(SType.integer, "n", true)), null));
        assertEquals("Variable n already defined", e.getMessage());
    }

    @Test
    void wrongTypesEndInScriptException() {
        // r is a string, and each statement misuses a type, so each must fail with a message
        // starting "Need ".
        SStatement[] wrong = {
            new SVarAssign("r", new SNot(new SInt(1))),
            new SVarAssign("r", new SOr(new SBool(true), new SString("x"))),
            new SVarAssign("r", new SPlus(new SBool(true), new SInt(1))),
            new SVarAssign("r", new SPlusPlus("r")),
            new SWhile(new SInt(1), new SVarAssign("r", new SInt(1)))
        };
        for (SStatement s : wrong) {
            ScriptException e = assertThrows(ScriptException.class, () -> new SInterpreter().run(
                new SMethod(new SVarDef(SType.string, "r", true), s), null));
            assertTrue(e.getMessage().startsWith("Need "), e.getMessage());
        }
    }

    @Test
    void plusIsOfStringTypeWhenAnOperandIsAString() {
        // A string operand anywhere, even nested, makes the sum a string; null works as the
        // interpreter for these constants.
        assertEquals(SType.string, new SPlus(new SInt(1), new SPlus(new SString("x"), new SInt(2))).getType(null));
        assertEquals(SType.integer, new SPlus(new SInt(1), new SInt(2)).getType(null));
    }

    @Test
    void sleepWaitsItsInterval() throws Exception {
        long start = System.currentTimeMillis();
        // The second argument adds a random part, and null drops it.
        new SInterpreter().run(new SMethod(new SSleep(new SInt(50), new SInt(1))), null);
        assertTrue(System.currentTimeMillis() - start >= 50);
        // without a random part
        new SInterpreter().run(new SMethod(new SSleep(new SInt(50), null)), null);
        // Both sleeps are timed from the same start, so together they take at least 100 ms.
        assertTrue(System.currentTimeMillis() - start >= 100);
    }
}
