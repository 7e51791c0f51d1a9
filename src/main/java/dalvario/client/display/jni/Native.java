package dalvario.client.display.jni;

import java.awt.Image;
import java.awt.image.PixelGrabber;

import dalvario.misc.Dbg;
import dalvario.misc.MsgDialog;

/**
 *	What this class does is as follows:
 *	You call inst(), which results in a Native whose members are
 *	implemented in the native library "render". If that library cannot
 *	be loaded or initialized, inst() returns an NNative object instead.
 *
 **/

public class Native {
    /**
     *	Access to the instance, using singleton pattern. Initializes
     *	class lazily.
     *	If native is not available, NNative will be used. (And will
     *  pop up a warning window saying so, if warnNN is set.)
     * @return Native or NNative object
     */
    public static Native inst() {
        // The library must load and init must accept REVISION. Otherwise the instance is discarded
        // and the fallback below is used.
        if (instance == null) {
            try {
                System.loadLibrary("render");

                instance = new Native();
                if (!instance.init(REVISION))
                    instance = null;
            } catch (UnsatisfiedLinkError e) {
                // Only link errors are caught. They are logged and the fallback takes over.
                Dbg.warnln(e.toString());
                instance = null;
            }
        }
        // Reached when loading failed or init returned false. From here on instance is never null,
        // so later calls return the same object and the dialog appears at most once.
        if (instance == null) {
            instance = new NNative();
            if (warnNN)
                MsgDialog.showMsg(null,
                        "Warning",
                        "The native rendering system could not be initialized. Expect poor performance...");
        }
        return instance;
    }

    /**
     * Set to false before the first inst() call to suppress the dialog. It is read only when the
     * fallback is chosen.
     */
    public static boolean warnNN = true;

    private static Native instance = null;

    ////////////////////////////////////////////
    //    Interface

    public boolean isNative() {
        return true;
    }

    /**
     *	Create a bitmap from the pixels of an image.
     * @param img Image to convert
     * @return handle to the bitmap
     */
    public long createBitmap(Image img) {
        // getWidth(null) and getHeight(null) return -1 until the size is known, so img should be
        // fully loaded first.
        int imgWidth = img.getWidth(null);
        int imgHeight = img.getHeight(null);

        // true forces the default ARGB model, so getPixels yields an int[] of width*height pixels.
        PixelGrabber pg = new PixelGrabber(img, 0, 0, imgWidth, imgHeight, true);
        try {
            pg.grabPixels();
        } catch (Exception e) {
            e.printStackTrace();
            // Grab failures, including interruption, are rethrown unchecked, carrying only the
            // message text.
            throw new RuntimeException(e.toString());
        }

        try {
            int[] data = (int[]) pg.getPixels();
            return createBitmap(data, imgWidth, imgHeight);
        } catch (ClassCastException e) {
            // this shouldnt happen
            throw new RuntimeException("Paranoia");
        }
    }

    /**
     *	Create a bitmap from raw data.
     * @param rgb pixel data
     * @param width
     * @param height
     * @return handle to the bitmap
     */
    public native long createBitmap(byte[] rgb, int width, int height);

    /**
     * create a darker version of this bitmap.
     */
    public native long createDarker(long bitmap, int width, int height);

    public native void drawImage(long bitmap, short[] data,
                                 int dataWidth, int dataHeight,
                                 int x, int y, int clipX, int clipY,
                                 int clipWidth, int clipHeight);

    public native void drawImageTrans(long bitmap, short[] data,
                                      int dataWidth, int dataHeight,
                                      int x, int y, int clipX, int clipY,
                                      int clipWidth, int clipHeight);

    public native void getRaw(long bitmap, byte[] buffer);

    /**
     *	Fill the 16bit array data with black.
     */
    public native void fillBlack(short[] data, int width, int height);

    ////////////////////////////////////////////////
    //    Internal

    /**
     *	Init the Native subsystem with the given revision number.
     * @param revision
     * @return true if we are ok to continue
     */
    private native boolean init(int revision);

    /**
     *	createBitmap with preloaded pixels
     */
    protected native long createBitmap(int[] rgb, int width, int height);

    /**
     *	Free a bitmap that was reserved
     * @param bitmap
     */
    public native void free(long bitmap);

    /**
     * If init rejects this value, inst() falls back to NNative.
     */
    private static int REVISION = 1;
}
