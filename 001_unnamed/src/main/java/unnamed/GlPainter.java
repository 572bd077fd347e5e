package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * Painter of the GL tab gallery: it uploads bitmaps as textures, hands back handles for them and
 * draws textured quads. onSurfaceCreated, preDraw and postDraw take the GL10 of the frame.
 */
public interface GlPainter {
    TextureHandle createTexture(BitmapHandle source);

    void release();

    void drawBackground(float x1, float y1, float x2, float y2, double currentPos, int viewHeight, int textureHandle,
            int tilesPerScreen, int xOffset, int yOffset, int pageIndex);

    void drawQuad(float px1, float py1, float px2, float py2, int texture, float z, float texScale, float tx0, float ty0,
            float alpha);

    void drawAAQuad(float posX, float posY, int texture, float z, float alpha, float posX_r, float posY_r, float sizeX_r,
            float sizeY_r);

    void updateTexture(TextureHandle texture, BitmapHandle source);

    boolean isTextureValid(TextureHandle texture);

    void preDraw(GL10 gl10);

    int adjustWidth(int textureSize);

    int adjustHeight(int textureSize);

    void onSurfaceCreated(GL10 gl10);

    void onPause();

    void onResume();

    void postDraw(GL10 gl10);

    void releaseTexture(TextureHandle texture);

    public interface TextureHandle {
    }
}
