/*
 * fill runs the same code as releasing a drag over that rectangle, so filling from code and by
 * mouse behave alike.
 */
package dalvario.tools.editor;

/**
 * A brush that fills the rectangle dragged with the mouse when the button is released.
 */
abstract class Fill extends Brush {
    void fill(Editor editor, int x1, int y1, int x2, int y2) {
        released(editor, x1, y1, x2, y2);
    }
}
