/*
 * A being run by the server; it only passes its name on to Being and does not keep the script
 * argument.
 */
package dalvario.world;

/**
 * A being run by the server rather than by a player. The second argument names its script,
 * which nothing runs here.
 */
class NPC extends Being {

    NPC(String name, String script) {
        super(name);
    }
}
