package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * Painter that takes a GL10 for initialize, drawFrame and release. Tokens returned by addObject
 * are the keys for attach, contains and remove.
 */
public interface GlPainter {
    Token addObject(BitmapHandle handle);

    void clear();

    void drawRotated(float f, float f2, float f3, float f4, double d, int i, int i2, int i3, int i4, int i5, int i6);

    void drawWithTexture(float f, float f2, float f3, float f4, int i, float f5, float f6, float f7, float f8, float f9);

    void drawTextureAt(float f, float f2, int i, float f3, float f4, float f5, float f6, float f7, float f8);

    void attach(Token token, BitmapHandle handle);

    boolean contains(Token token);

    void drawFrame(GL10 gl10);

    int getId(int i);

    int getTextureId(int i);

    void initialize(GL10 gl10);

    void onPause();

    void onResume();

    void release(GL10 gl10);

    void remove(Token token);

    public interface Token {
    }
}
