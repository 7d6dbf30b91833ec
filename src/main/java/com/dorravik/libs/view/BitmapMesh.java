package com.dorravik.libs.view;

/**
 * A grid of meshWidth x meshHeight cells over a bitmap, for Canvas.drawBitmapMesh. verts holds
 * the (meshWidth + 1) * (meshHeight + 1) points as x,y pairs, row by row; subclasses move them in
 * updateMesh.
 */
public abstract class BitmapMesh {
    protected int meshWidth;
    protected int meshHeight;
    protected int bitmapWidth;
    protected int bitmapHeight;
    protected float[] verts;

    public BitmapMesh(int meshWidth, int meshHeight) {
        this.meshWidth = meshWidth;
        this.meshHeight = meshHeight;
        // Example: a 2 x 1 mesh has 3 x 2 points, so it needs 12 floats.
        verts = new float[(meshWidth + 1) * (meshHeight + 1) * 2];
    }

    /**
     * Sets the bitmap size and lays the points out as an even grid over it.
     */
    public void setBitmapSize(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
        int index = 0;
        for (int j = 0; j <= meshHeight; j++) {
            for (int i = 0; i <= meshWidth; i++, index += 2) {
                // The float cast comes first, so int division doesn't truncate. Both mesh sizes
                // must be at least 1, because 0 gives NaN or infinite coordinates rather than an
                // exception. Example: width 300 with meshWidth 3 gives x = 0, 100, 200, 300.
                verts[index] = (float) width * i / meshWidth;
                verts[index + 1] = (float) height * j / meshHeight;
            }
        }
    }

    public abstract void updateMesh(int progress);
}
