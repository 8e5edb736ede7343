package com.Hjni;

/**
 * Stand-in for the native fisheye mesh library (com.Hjni.HbxFishEye); not the real library. The
 * native mesh is not available here, so no camera has a mesh: GetVertext answers null and
 * GetAngel an empty angle range, and VideoRenderOpenGlYuv then shows the plain plane.
 */
public class HbxFishEye {
    /** The mesh (x, y, z, u, v per vertex) of a camera's lens for a frame size and layout; null: none. */
    public static float[] GetVertext(int cameraId, int width, int height, int type) {
        return null;
    }

    /** The mesh's start and end angles; both 0 when there is no mesh. */
    public static float[] GetAngel() {
        return new float[2];
    }
}
