/*
 * The native library "render" behind dalvario.client.display.jni.Native. A bitmap keeps its
 * pixels as 16-bit 565 values and one byte per pixel that says whether the pixel is opaque.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define REVISION 1

typedef struct {
    int w, h;
    unsigned char *op;
    unsigned short pix[];
} bmp;

static bmp *newBitmap(int w, int h) {
    bmp *b = malloc(sizeof(bmp) + (size_t) w * h * 3);
    b->w = w;
    b->h = h;
    b->op = (unsigned char *) (b->pix + w * h);
    return b;
}

static unsigned short rgb565(int r, int g, int b) {
    return (unsigned short) ((r >> 3) << 11 | (g >> 2) << 5 | b >> 3);
}

JNIEXPORT jboolean JNICALL Java_dalvario_client_display_jni_Native_init(JNIEnv *env, jobject o, jint revision) {
    return revision == REVISION;
}

JNIEXPORT jlong JNICALL Java_dalvario_client_display_jni_Native_createBitmap___3III(JNIEnv *env, jobject o,
        jintArray argb, jint w, jint h) {
    bmp *b = newBitmap(w, h);
    jint *p = (*env)->GetIntArrayElements(env, argb, 0);
    for (int t = 0; t < w * h; t++) {
        b->pix[t] = rgb565(p[t] >> 16 & 0xff, p[t] >> 8 & 0xff, p[t] & 0xff);
        b->op[t] = (p[t] >> 24 & 0xff) >= 128;
    }
    (*env)->ReleaseIntArrayElements(env, argb, p, JNI_ABORT);
    return (jlong) (intptr_t) b;
}

JNIEXPORT jlong JNICALL Java_dalvario_client_display_jni_Native_createBitmap___3BII(JNIEnv *env, jobject o,
        jbyteArray rgb, jint w, jint h) {
    bmp *b = newBitmap(w, h);
    jbyte *p = (*env)->GetByteArrayElements(env, rgb, 0);
    for (int t = 0; t < w * h; t++) {
        b->pix[t] = rgb565(p[t * 3] & 0xff, p[t * 3 + 1] & 0xff, p[t * 3 + 2] & 0xff);
        b->op[t] = 1;
    }
    (*env)->ReleaseByteArrayElements(env, rgb, p, JNI_ABORT);
    return (jlong) (intptr_t) b;
}

/* Halves each colour component. */
JNIEXPORT jlong JNICALL Java_dalvario_client_display_jni_Native_createDarker(JNIEnv *env, jobject o,
        jlong bitmap, jint w, jint h) {
    bmp *s = (bmp *) (intptr_t) bitmap;
    bmp *b = newBitmap(w, h);
    for (int t = 0; t < w * h; t++)
        b->pix[t] = s->pix[t] >> 1 & 0x7bef;
    memcpy(b->op, s->op, (size_t) w * h);
    return (jlong) (intptr_t) b;
}

/* Draws the bitmap with its top left corner at x, y, inside the clip rectangle cx, cy, cw, ch
   (cw == -1: no clip) and the data's bounds. With trans set, pixels that are not opaque are left. */
static void draw(JNIEnv *env, jlong bitmap, jshortArray data, jint dw, jint dh, jint x, jint y,
        jint cx, jint cy, jint cw, jint ch, int trans) {
    bmp *b = (bmp *) (intptr_t) bitmap;
    if (cw == -1) {
        cx = cy = 0;
        cw = dw;
        ch = dh;
    }
    int x0 = x > cx ? x : cx, y0 = y > cy ? y : cy;
    int x1 = x + b->w < cx + cw ? x + b->w : cx + cw, y1 = y + b->h < cy + ch ? y + b->h : cy + ch;
    if (x0 < 0) x0 = 0;
    if (y0 < 0) y0 = 0;
    if (x1 > dw) x1 = dw;
    if (y1 > dh) y1 = dh;
    if (x0 >= x1 || y0 >= y1) return;
    unsigned short *d = (*env)->GetPrimitiveArrayCritical(env, data, 0);
    for (int row = y0; row < y1; row++) {
        int s = (row - y) * b->w + x0 - x;
        unsigned short *dst = d + row * dw + x0;
        if (!trans)
            memcpy(dst, b->pix + s, (size_t) (x1 - x0) * 2);
        else
            for (int t = 0; t < x1 - x0; t++)
                if (b->op[s + t]) dst[t] = b->pix[s + t];
    }
    (*env)->ReleasePrimitiveArrayCritical(env, data, d, 0);
}

JNIEXPORT void JNICALL Java_dalvario_client_display_jni_Native_drawImage(JNIEnv *env, jobject o, jlong bitmap,
        jshortArray data, jint dw, jint dh, jint x, jint y, jint cx, jint cy, jint cw, jint ch) {
    draw(env, bitmap, data, dw, dh, x, y, cx, cy, cw, ch, 0);
}

JNIEXPORT void JNICALL Java_dalvario_client_display_jni_Native_drawImageTrans(JNIEnv *env, jobject o, jlong bitmap,
        jshortArray data, jint dw, jint dh, jint x, jint y, jint cx, jint cy, jint cw, jint ch) {
    draw(env, bitmap, data, dw, dh, x, y, cx, cy, cw, ch, 1);
}

/* Writes each pixel's 565 value as two bytes, high byte first, then the opaque bytes (1 or 0):
   3 bytes a pixel. */
JNIEXPORT void JNICALL Java_dalvario_client_display_jni_Native_getRaw(JNIEnv *env, jobject o, jlong bitmap,
        jbyteArray buffer) {
    bmp *b = (bmp *) (intptr_t) bitmap;
    int n = b->w * b->h;
    unsigned char *p = (*env)->GetPrimitiveArrayCritical(env, buffer, 0);
    for (int t = 0; t < n; t++) {
        p[t * 2] = b->pix[t] >> 8;
        p[t * 2 + 1] = b->pix[t] & 0xff;
    }
    memcpy(p + n * 2, b->op, n);
    (*env)->ReleasePrimitiveArrayCritical(env, buffer, p, 0);
}

JNIEXPORT void JNICALL Java_dalvario_client_display_jni_Native_fillBlack(JNIEnv *env, jobject o,
        jshortArray data, jint w, jint h) {
    void *d = (*env)->GetPrimitiveArrayCritical(env, data, 0);
    memset(d, 0, (size_t) w * h * 2);
    (*env)->ReleasePrimitiveArrayCritical(env, data, d, 0);
}

JNIEXPORT void JNICALL Java_dalvario_client_display_jni_Native_free(JNIEnv *env, jobject o, jlong bitmap) {
    free((void *) (intptr_t) bitmap);
}
