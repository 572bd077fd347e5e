package com.opera.android.tabui;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import unnamed.BitmapHandle;
import unnamed.GlPainter;
import unnamed.MainThreadUtils;
import unnamed.Timeline;

/**
 * GL painter that creates, updates and deletes textures through native calls. Released textures
 * are queued and deleted in preDraw and postDraw.
 */
public class MiniTextureManager implements GlPainter {

    /**
     * Uploads the bitmap of the given source to a GL texture.
     *
     * @param expectedTextureId Set to 0 to get a new texture. Otherwise the id of the texture
     *                          to update
     * @param uploadWidth  Width of texture
     * @param uploadHeight Height of texture
     * @param source       Source of the bitmap data
     * @return an openGL texture ID, or 0 on failure
     */
    public static int uploadTexture(int expectedTextureId, int uploadWidth, int uploadHeight,
            BitmapHandle source) {
        // Textures whose source has a timeline are uploaded natively by timestamp. Otherwise the
        // pooled bitmap is uploaded.
        MainThreadUtils.reset();

        Timeline timeline = source.timeline;
        if (timeline != null) {
            return nativeUploadTextureN(expectedTextureId, uploadWidth, uploadHeight, timeline.getTimestamp());
        }

        // Without a timeline, a handle whose pooled bitmap was released has nothing to upload.
        if (source.pooled == null) {
            return 0;
        }
        return nativeUploadTextureJ(
                  expectedTextureId, uploadWidth, uploadHeight, source.pooled.bitmap);
    }

    public static native int nativeUploadTextureN(int id, int width, int height, long timeline);

    public static native int nativeUploadTextureJ(int id, int width, int height, Bitmap nativeBitmap);

    public static native void nativeDeleteTexture(int textureId);

    public static native void nativeDrawQuad(float left, float top, float right, float bottom,
            float z, float texScale, int texHandle,
            float texLeft, float texTop, float alpha);

    public static native void nativeDrawBg(float left, float top, float right, float bottom,
            double currPosX, int viewHeight, int texHandle,
            int tilesPerScreen, int pageOffsetX, int pageOffsetY, int pageIndex);

    public static native void nativeDrawAAQuad(float posX, float posY,
            float z, float alpha, int texture,
            float posX_r, float posY_r,
            float sizeX_r, float sizeY_r);

    public static class Texture implements GlPainter.TextureHandle {
        public final int textureId;
        public boolean inUse = true;

        public Texture(int id) {
            textureId = id;
        }
    }

    public final ArrayList<Texture> activeTextures = new ArrayList<>();

    public final ArrayList<Texture> freeTextures = new ArrayList<>();

    /**
     * Set on every surface creation. When false, texture sizes are rounded up to powers of two.
     */
    public boolean npotSupported;

    public MiniTextureManager() {
    }

    /**
     * Example: 300 becomes 512, and 256 stays 256. Any value of 1 or less gives 1.
     */
    @Override
    public int adjustWidth(int textureSize) {
        // Round up to a power of two unless NPOT textures are supported
        if (!npotSupported) {
            int size = 1;
            while (size < textureSize) {
                size <<= 1;
            }
            return size;
        }
        return textureSize;
    }

    @Override
    public int adjustHeight(int textureSize) {
        // Round up to a power of two unless NPOT textures are supported
        if (!npotSupported) {
            int size = 1;
            while (size < textureSize) {
                size <<= 1;
            }
            return size;
        }
        return textureSize;
    }

    /**
     * Returns null when the upload yields id 0. Otherwise the new texture is tracked as active.
     */
    @Override
    public synchronized GlPainter.TextureHandle createTexture(BitmapHandle source) {
        int textureId = uploadTexture(0, adjustWidth(source.width()), adjustHeight(source.height()), source);
        if (textureId == 0) // could not add the texture
        {
            return null;
        }

        Texture texture = new Texture(textureId);
        activeTextures.add(texture);
        return texture;
    }

    @Override
    public synchronized void release() {
    }

    @Override
    public void drawAAQuad(float posX, float posY, int texture,
            float z, float alpha,
            float posX_r, float posY_r,
            float sizeX_r, float sizeY_r) {
        nativeDrawAAQuad(posX, posY, z, alpha, texture, posX_r, posY_r, sizeX_r, sizeY_r);
    }

    @Override
    public void drawQuad(float px1, float py1, float px2, float py2, int texture,
            float z, float texScale, float tx0, float ty0, float alpha) {
        nativeDrawQuad(px1, py1, px2, py2, z, texScale, texture, tx0, ty0, alpha);
    }

    @Override
    public void drawBackground(float x1, float y1, float x2, float y2, double currentPos,
            int viewHeight, int textureHandle, int tilesPerScreen,
            int xOffset, int yOffset, int pageIndex) {
        nativeDrawBg(x1, y1, x2, y2, currentPos, viewHeight, textureHandle,
                tilesPerScreen, xOffset, yOffset, pageIndex);
    }

    public final void releaseTextures(ArrayList<Texture> textures) {
        if (!textures.isEmpty()) {
            for (Texture t : textures) {
                t.inUse = false;
            }
            textures.clear();
        }
    }

    @Override
    public void preDraw(GL10 g) {
        deleteFreeTextures();
    }

    /**
     * Marks the texture as free; it is deleted by {@link #deleteFreeTextures()}.
     * @param textureIn a texture returned by {@link #createTexture(BitmapHandle)}.
     */
    @Override
    public synchronized void releaseTexture(GlPainter.TextureHandle textureIn) {
        if (!isTextureValid(textureIn)) {
            return;
        }
        Texture texture = (Texture) textureIn;
        texture.inUse = false;

        // The GL texture is not deleted here. That happens on the next preDraw or postDraw, on the
        // GL thread.
        activeTextures.remove(texture);
        freeTextures.add(texture);
    }

    /**
     * Uploads the bitmap again into an existing texture.
     *
     * @param textureIn An instance returned using
     * {@link #createTexture(BitmapHandle)}
     * @param timeline The source containing the updated bitmap.
     */
    @Override
    public void updateTexture(GlPainter.TextureHandle textureIn, BitmapHandle timeline) {
        // The handle must be a Texture from this manager, because the cast fails for any other
        // type.
        synchronized (this) {
            Texture texture = (Texture) textureIn;
            uploadTexture(texture.textureId,
                    adjustWidth(timeline.width()),
                    adjustHeight(timeline.height()), timeline);
        }
    }

    @Override
    public void postDraw(GL10 g) {
        deleteFreeTextures();
    }

    @Override
    public synchronized boolean isTextureValid(GlPainter.TextureHandle textureIn) {
        return (textureIn != null) && ((Texture) textureIn).inUse;
    }

    /**
     * Deletes every queued texture natively, then empties the queue. It runs on both preDraw and
     * postDraw.
     */
    public final synchronized void deleteFreeTextures() {
        if (!freeTextures.isEmpty()) {
            for (Texture t : freeTextures) {
                int id = t.textureId;

                MainThreadUtils.reset();
                nativeDeleteTexture(id);

                t.inUse = false;
            }
            freeTextures.clear();
        }
    }

    /**
     * A new surface means earlier GL textures are gone. Both lists are only marked unused and
     * cleared, with no native delete calls.
     */
    @Override
    public synchronized void onSurfaceCreated(GL10 g) {
        Thread.currentThread();

        // Any textures still active when surface is destroyed must have been lost
        releaseTextures(activeTextures);
        releaseTextures(freeTextures);

        npotSupported = detectNpotSupport(g);
    }

    /**
     * One Qualcomm Adreno 205 renderer is always treated as lacking NPOT support. Otherwise any of
     * three NPOT extensions in the space-separated list enables it.
     */
    public final boolean detectNpotSupport(GL10 g) {
        final String vendor = g.glGetString(GL10.GL_VENDOR);
        final String renderer = g.glGetString(GL10.GL_RENDERER);
        if (TextUtils.equals(vendor, "Qualcomm") && TextUtils.equals(renderer, "Adreno 205")) {
            return false;
        }
        final String extensions = g.glGetString(GL10.GL_EXTENSIONS);
        for (String ext : extensions.split(" ")) {
            if (ext.equals("GL_OES_texture_npot")
                    || ext.equals("GL_APPLE_texture_2D_limited_npot")
                    || ext.equals("GL_ARB_texture_non_power_of_two")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void onResume() {
    }

    @Override
    public synchronized void onPause() {
    }

}
