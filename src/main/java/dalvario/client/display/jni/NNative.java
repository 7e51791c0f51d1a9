/*
 * Stands in for Native when the render library cannot be loaded or initialized. It reports itself
 * as not native and returns 0 from createBitmap(Image). Its drawing, raw-read and fill methods
 * throw instead of working on pixel data.
 */
package dalvario.client.display.jni;

import java.awt.Image;

/**
 *	This is the pure java fallback of Native. If we are caught not
 *	having a native library, we use this one.
 *
 **/

class NNative extends Native {

    public boolean isNative() {
        return false;
    }

    public long createBitmap(Image img) {
        return 0;
    }

    public void drawImage(long bitmap, short[] data,
                          int dataWidth, int dataHeight, int x,
                          int y, int clipX, int clipY, int clipWidth, int clipHeight) {
        // Reaching this means a bitmap handle was drawn through the fallback, which has only
        // handed out 0.
        throw new RuntimeException("this should not be called");
    }

    public void drawImageTrans(long bitmap, short[] data,
                               int dataWidth, int dataHeight, int x,
                               int y, int clipX, int clipY, int clipWidth, int clipHeight) {
        throw new RuntimeException("this should not be called");
    }

    public void getRaw(long bitmap, byte[] buffer) {
        throw new RuntimeException("this should not be called");
    }

    public void fillBlack(short[] data, int width, int height) {
        throw new RuntimeException("this should not be called");
    }
}
