/*
 * Compiles vertex and fragment shader source into a linked GL program and returns 0 on any failure
 * after logging the driver's info log; it also drains pending GL errors to the log. Every call
 * must run on a thread with a current GL context, such as the renderer's GL thread.
 */
package com.garsavex.medialib;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Builds GL programs for VideoRenderOpenGlYuv and logs GL errors.
 */
public class ShaderUtil {
    private static final String TAG = "ShaderUtil";

    /**
     * Compiles both shaders and links them; 0 when either fails (the reason is logged).
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // The vertex shader is already compiled, so it is deleted here so that it is not
            // leaked when the fragment shader fails.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        // glCreateProgram gives 0 on failure; the shaders are then still deleted below and 0 is
        // returned.
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
                // A program that failed to link is deleted and 0 is returned, so callers only need
                // to test for 0.
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // The linked program keeps them; deleting now frees them with it.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Logs every pending GL error with the operation that preceded it.
     */
    public static void checkGlError(String op) {
        int error;
        // glGetError reports one error flag per call, so the loop repeats until GL_NO_ERROR to
        // clear them all.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }
}
