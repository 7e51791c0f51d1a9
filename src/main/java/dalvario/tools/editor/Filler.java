/*
 * Lets other code fill a rectangle through any brush that implements it.
 */
package dalvario.tools.editor;

/**
 * A brush that can fill a rectangle (both corners inclusive).
 */
interface Filler {
    void fill(Editor editor, int x1, int y1, int x2, int y2);
}
