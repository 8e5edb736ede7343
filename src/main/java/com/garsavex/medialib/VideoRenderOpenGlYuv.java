/*
 * Renders planar YUV 4:2:0 video frames with OpenGL ES 2.0 as a GLSurfaceView renderer. The
 * fragment shader converts the frames to RGB, and the picture is drawn as one of several
 * geometries: a flat quad, a disc, vertex meshes obtained from HbxFishEye, a doubled copy of such
 * a mesh, or four zoomed windows. Frames reach the renderer through setYuv420pData, which copies
 * the three planes into direct buffers under YUV_LOCK, and onDrawFrame uploads them on the GL
 * thread under the same lock. initVertexData builds the vertex buffers and picks the starting
 * mode. onChangeShowType resets the gesture state and matrices and points mTriangleVertice at the
 * chosen buffer, and onTransform rebuilds the model and MVP matrices each frame. Every vertex
 * buffer holds five floats per vertex: x, y, z, u, v.
 */
package com.garsavex.medialib;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.Hjni.HbxFishEye;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The constructor is package-private, so instances are created only from within
 * com.garsavex.medialib.
 */
public class VideoRenderOpenGlYuv implements GLSurfaceView.Renderer {
    static String TAG = "VideoRenderOpenGlYuv";

    /**
     * Set by initVertexData. An id of 0 forces plain-plane display, both there and in
     * onChangeShowType.
     */
    private int mCameraId;//相机id
    /**
     * The current VIDEO_SHOW_TYPE_* mode. It is -1 until a mode helper succeeds and again after
     * release. Each onChangeShowTypeTo* helper returns early when its mode already matches.
     */
    int videoShowType = -1;

    private static final int FLOAT_SIZE_BYTES = 4;
    /**
     * Each interleaved vertex is 5 floats of 4 bytes, so consecutive vertices are 20 bytes apart.
     */
    private static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
    private static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    /**
     * Counted in floats, not bytes: it is used as a FloatBuffer position. glVertexAttribPointer
     * given a Buffer reads from that buffer's current position.
     */
    private static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;
    /**
     * Frame size in pixels. It is used as the texture size in onDrawFrame and for the aspect ratio
     * in initVertexDataSrcCircle, and it stays 1920x1080 until setYuv420pData or setFrameInfo
     * changes it.
     */
    private int mFrameWidth = 1920;
    private int mFrameHeight = 1080;

    private int muMVPMatrixHandle;

    private int maPositionHandle;
    private int maTextureHandle;

    private float[] mTriangleVerticesDataSrcPlane = new float[20];
    /**
     * Multiplies the y coordinate of every vertex in mVerticeDataPlane1, so a y of 0.5 becomes
     * 0.6.
     */
    private final static float mHeightScale = 1.2f;
    /**
     * Aliases whichever mVerticeData* buffer the current mode draws; mTriangleVerticesCount is
     * that buffer's float count divided by 5.
     */
    private FloatBuffer mTriangleVertice;
    private int mTriangleVerticesCount;
    /**
     * Filled from HbxFishEye.GetAngel. Only the difference mAngel[1] - mAngel[0] is read: it is
     * divided by 360 to offset the two mesh copies and by 180 for the two-screen projection. With
     * the default zeros that difference is 0.
     */
    private float[] mAngel = new float[2];

    /**
     * The circle has 180 segments of 2 degrees each. The vertex count adds the centre and one
     * extra rim point, because the rim point at 360 degrees repeats the one at 0 to close the fan.
     */
    private final int circleDegCount = 180;
    private final int circleVertexCount = circleDegCount + 2;
    private FloatBuffer mVerticeDataSrc;
    private FloatBuffer mVerticeDataCircel;
    private FloatBuffer mVerticeDataCylinder;
    private FloatBuffer mVerticeDataScreen2;
    private FloatBuffer mVerticeDataPlane1;

    /**
     * These hold the latest frame's planes, with Y at width*height bytes and U and V at a quarter
     * of that each. They are replaced or nulled only while YUV_LOCK is held in setYuv420pData and
     * initVertexData.
     */
    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;
    private final Object YUV_LOCK = new Object();
    private byte[] yData;
    private byte[] uData;
    private byte[] vData;

    private int mProgram;

    /**
     * The texture names for the Y, U and V planes, paired with texture units 0, 1 and 2 in
     * onSurfaceCreated.
     */
    private int[] mTextureYUV = new int[3];
    /**
     * The vertex shader transforms each position by uMVPMatrix and passes the texture coordinate
     * through unchanged.
     */
    private final String mVertexShader =
            "uniform mat4 uMVPMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = uMVPMatrix * aPosition;\n" +
            "  vTextureCoord = aTextureCoord;\n" +
            "}\n";
    /**
     * Each plane is a luminance texture, so .r returns the sample scaled to 0..1. Subtracting 0.5
     * centres U and V on zero. The mat3 is column-major, which gives R = Y + 1.13983 V, G = Y -
     * 0.39465 U - 0.58060 V and B = Y + 2.03211 U. For example, Y = 0.5 with U = V = 0.5 becomes
     * the grey (0.5, 0.5, 0.5).
     */
    private final String mFragmentShader =
            "uniform sampler2D SamplerY;\n" +
            "uniform sampler2D SamplerU;\n" +
            "uniform sampler2D SamplerV;\n" +
            "varying lowp vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "mediump vec3 yuv;\n" +
            "lowp vec3 rgb;\n" +
            "yuv.x = texture2D(SamplerY, vTextureCoord).r;\n" +
            "yuv.y = texture2D(SamplerU, vTextureCoord).r - 0.5;\n" +
            "yuv.z = texture2D(SamplerV, vTextureCoord).r - 0.5;\n" +
            "rgb = mat3(1,1,1,\n" +
            "0,-0.39465,2.03211,\n" +
            "1.13983,-0.58060,0) * yuv;\n" +
            "gl_FragColor = vec4(rgb, 1);\n" +
            "}\n";

    /**
     * The index of the window whose model and MVP matrices onDrawFrame rebuilds every frame.
     * onChangeShowType resets it to 0.
     */
    int mCurrentScreen = 0;
    /**
     * Each window index has its own set of matrices. The four-screen mode uses indices 0 to 3, and
     * the other modes use index 0.
     */
    private final static int SCREEN_COUNT = 5;                                   //窗口数
    float[] shiftXs = new float[SCREEN_COUNT];
    float[] shiftYs = new float[SCREEN_COUNT];
    /**
     * Column-major 4x4 matrices in the layout that android.opengl.Matrix expects. mvp is computed
     * as projection * view * model.
     */
    private float[][] mvpMatrixs = new float[SCREEN_COUNT][16];
    private float[][] stMatrixs  = new float[SCREEN_COUNT][16];
    private float[][] viewMatrixs= new float[SCREEN_COUNT][16];
    private float[][] modelMatrixs = new float[SCREEN_COUNT][16];
    private float[][] projectionMatrixs = new float[SCREEN_COUNT][16];

    public final static int VIDEO_SHOW_TYPE_SRC_PLANE = 1;                    //正常平面显示
    public final static int VIDEO_SHOW_TYPE_SRC_CIRCLE= 2;                  //圆形显示
    public final static int VIDEO_SHOW_TYPE_PLANE1 = 3;                //窄平面显示
    public final static int VIDEO_SHOW_TYPE_CYLINDER = 4;                //圆柱形显示
    public final static int VIDEO_SHOW_TYPE_SPHERE = 5;                //球形显示

    public final static int VIDEO_SHOW_TYPE_2_SCREEN= 6;                //左右2个平面
    public final static int VIDEO_SHOW_TYPE_4_SCREEN = 7;                //上下左右4个画面
    public final static int VIDEO_SHOW_TYPE_END = VIDEO_SHOW_TYPE_4_SCREEN;

    /**
     * This is -1 until initVertexData runs, and onDrawFrame draws nothing while it stays -1. A
     * value of 0 means a plain camera or an unavailable mesh, and onChangeShowType then forces the
     * plain plane.
     */
    private int mCameraType = -1;

    VideoRenderOpenGlYuv() {
    }

    /**
     * Rebuilds all geometry for a camera and selects the starting mode. The plain quad and the
     * disc are always built. A plain camera (type 0 or id 0) stops there in plain-plane mode.
     * Otherwise the renderer asks HbxFishEye for meshes: a null result falls back to the plain
     * plane, and success builds the two-screen, narrow-plane and cylinder buffers and switches to
     * the circle view.
     */
    public void initVertexData(int id, int cameraType, int width, int height){
        // The planes are dropped under the lock so that setYuv420pData never holds a partly nulled
        // set. Its null check then reallocates them on the next frame.
        synchronized (YUV_LOCK) {
            if (yBuffer != null) {
                yBuffer.clear();
                yBuffer = null;
            }
            if (vBuffer != null) {
                vBuffer.clear();
                vBuffer = null;
            }
            if (uBuffer != null) {
                uBuffer.clear();
                uBuffer = null;
            }
        }
        // The old buffers are dropped so the builders below replace them. When a plain-camera
        // branch returns early, the mesh buffers stay null, so the matching onChangeShowTypeTo*
        // helpers change nothing.
        if(mVerticeDataSrc != null){
            mVerticeDataSrc.clear();
            mVerticeDataSrc = null;
        }
        if(mVerticeDataScreen2 != null){
            mVerticeDataScreen2.clear();
            mVerticeDataScreen2 = null;
        }
        if(mVerticeDataPlane1 != null){
            mVerticeDataPlane1.clear();
            mVerticeDataPlane1 = null;
        }
        if(mVerticeDataCircel != null){
            mVerticeDataCircel.clear();
            mVerticeDataCircel = null;
        }
        if(mVerticeDataCylinder != null){
            mVerticeDataCylinder.clear();
            mVerticeDataCylinder = null;
        }

        // These are built for every camera type, so the plain, circle and four-screen modes always
        // have vertex data.
        initVertexDataSrcPlane();
        initVertexDataSrcCircle();

        // Stored before onChangeShowType runs, because that method checks mCameraId. On this early
        // path mCameraType is assigned only after the call, so the call still sees the previous
        // type.
        this.mCameraId = id;
        if (cameraType == 0|| (id == 0)) { //普通摄像头
            onChangeShowType(VIDEO_SHOW_TYPE_SRC_PLANE);
            mCameraType = cameraType;
            return;
        }

        // The last argument selects the mesh. The mesh requested with 0 feeds the two-screen and
        // narrow-plane buffers, and the one requested with 1 below feeds the cylinder.
        float[] ll_vertex = HbxFishEye.GetVertext(id, width, height, 0);
        // Without a mesh the renderer records type 0, so later onChangeShowType calls also fall
        // back to the plain plane.
        if (ll_vertex == null){
            onChangeShowType(VIDEO_SHOW_TYPE_SRC_PLANE);
            mCameraType = 0;
            return;
        }

        // Must be fetched before initVertexDataScreen2, which reads mAngel to offset the two
        // copies.
        mAngel = HbxFishEye.GetAngel();
        // Built before the loop below rescales y in place, so the two-screen mesh keeps the
        // original y values.
        initVertexDataScreen2(ll_vertex);

        //01 普通平面
        for(int n=1; n<ll_vertex.length; n+=5) {
            // Starting at index 1 and stepping by 5 touches only the y coordinate of each vertex.
            ll_vertex[n] = ll_vertex[n] * mHeightScale;
        }
        // The buffer is direct and in native byte order because glVertexAttribPointer reads its
        // memory straight from native code.
        mVerticeDataPlane1 = ByteBuffer.allocateDirect(ll_vertex.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVerticeDataPlane1.put(ll_vertex).position(0);

        //02 圆柱形
        float[] ll_vertex2 = HbxFishEye.GetVertext(mCameraId, width, height, 1);
        // The cylinder mesh is stored unchanged, with no y scaling.
        mVerticeDataCylinder = ByteBuffer.allocateDirect(ll_vertex2.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVerticeDataCylinder.put(ll_vertex2).position(0);

        // Assigned before onChangeShowType here, because a previous value of 0 would otherwise
        // force the plain plane instead of the circle.
        mCameraType = cameraType;
        onChangeShowType(VIDEO_SHOW_TYPE_SRC_CIRCLE);
    }

    /**
     * Four vertices cover the clip square from -1 to 1, in triangle-strip order: bottom-left,
     * bottom-right, top-left, top-right. The bottom vertices get v = 1 because glTexImage2D stores
     * the first row of the frame at v = 0, so the top of the image appears at the top of the quad.
     */
    private void initVertexDataSrcPlane(){
        System.arraycopy(
                new float[]{-1.f, -1.f, 0.0f, 0.f, 1.f,     //顶点:左下角{X,Y,Z}纹理:{X,Y}
                        1.f, -1.f, 0.0f, 1.f, 1.f,
                        -1.f, 1.f, 0.0f, 0.f, 0.f,
                        1.f, 1.f, 0.0f, 1.f, 0.f,
                }, 0,
                mTriangleVerticesDataSrcPlane, 0, 20);

        // After put, position(0) rewinds the buffer, and limit() is left at the full 20 floats,
        // which gives a vertex count of 4.
        mVerticeDataSrc = ByteBuffer.allocateDirect(
                mTriangleVerticesDataSrcPlane.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVerticeDataSrc.put(mTriangleVerticesDataSrcPlane).position(0);
    }

    /**
     * Builds a triangle fan: a centre vertex at (0, 0) with uv (0.5, 0.5), then 181 rim points on
     * the unit circle. The u coordinate is scaled by height/width so the fan samples a circle that
     * is round in frame pixels. For a 1920x1080 frame the ratio is 0.5625. The rim point at angle
     * 0 gets u = 0.78125 and v = 0.5, and the one at 90 degrees gets u = 0.5 and v = 0. The
     * mFrameWidth and mFrameHeight in effect at call time decide the ratio.
     */
    private void initVertexDataSrcCircle(){
        float[] pointData  = new float[circleVertexCount * 5];
        float cosVal, sinVal; //余弦值, 正弦值
        float x,y,z;          //顶点坐标
        float texX,t1,t2;     //纹理坐标
        int offset = 0;

        //原点顶点坐标
        pointData[offset++] = 0.0f; // x
        pointData[offset++] = 0.0f; // y
        pointData[offset++] = 0.0f; // z
        //原点纹理坐标
        pointData[offset++] = 0.5f;
        pointData[offset++] = 0.5f;

        // propX stays 1, so positions lie exactly on the unit circle, and only the texture u is
        // squeezed.
        float propX = 1;
        float propY = 1;
        float ratio = ((float)mFrameHeight)/((float)mFrameWidth);// 高/宽
        propY = ratio * propY;//调整y坐标比例
        //圆顶点
        for(int degcont = 0;degcont < circleDegCount + 1;degcont++){

            // The angle is degcont/180 of a full turn. degcont runs from 0 to 180 inclusive, so
            // the last rim point equals the first.
            cosVal = (float) Math.cos(degcont / (float) circleDegCount * (float) (2 * Math.PI));
            sinVal = (float) Math.sin(degcont / (float) circleDegCount * (float) (2 * Math.PI));

            //顶点坐标
            x = cosVal * propX;
            y = sinVal * propX;
            texX = cosVal * propY;
            z = 0.0f;

            pointData[offset++] = x;
            pointData[offset++] = y;
            pointData[offset++] = z;

            //纹理坐标
            t1 = texX/2 + 0.5f;                  // X轴偏移+0.5
            // v is flipped so that up on screen (positive sin) samples smaller v, which holds the
            // earlier frame rows.
            t2 = 1-(sinVal*propX/2+0.5f);     // Y轴镜像+偏移+0.5
            pointData[offset++] = t1;
            pointData[offset++] = t2;
        }
        mVerticeDataCircel = ByteBuffer.allocateDirect(pointData.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer().put(pointData);
        mVerticeDataCircel.position(0);
    }

    /**
     * Builds two copies of the mesh one after the other. In the first copy x becomes 2x + 1 and y
     * is raised by deltaY; in the second x becomes 2x - 1 and y is lowered by deltaY. For example,
     * a vertex at x = 0.5 lands at 2.0 and at 0.0. With an angle range of 180, deltaY is 0.5.
     */
    private void initVertexDataScreen2(float[] ll_vertex){
        float range = mAngel[1] - mAngel[0];
        float deltaY = range/360.0f;

        float[] ll_vertex2 = new float[ll_vertex.length* 2];
        System.arraycopy(ll_vertex,0, ll_vertex2,0, ll_vertex.length);
        // length / 5 is the vertex count, and the index n*5 addresses each vertex's x coordinate.
        for(int n=0; n<ll_vertex.length /5; n++) {
            ll_vertex2[n*5]   *=2;
            ll_vertex2[n*5]+= 1;
            ll_vertex2[n*5+1] += deltaY;
        }
        System.arraycopy(ll_vertex,0, ll_vertex2,ll_vertex.length, ll_vertex.length);
        for(int n=0; n<ll_vertex.length /5; n++) {
            ll_vertex2[ll_vertex.length + n*5]   *=2;
            ll_vertex2[ll_vertex.length + n*5]-= 1;
            ll_vertex2[ll_vertex.length + n*5+1] -= deltaY;
        }

        mVerticeDataScreen2 = ByteBuffer.allocateDirect(ll_vertex2.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVerticeDataScreen2.put(ll_vertex2).position(0);
    }

    /**
     * Requesting the current mode does nothing. Otherwise the zoom, pan, rotation, window shifts
     * and all matrices are reset, and then the mode helper runs. When the helper's buffer is null
     * it leaves videoShowType and mTriangleVertice as they were, but the matrices have already
     * been reset to identity.
     */
    void onChangeShowType(int type){
        if (type == videoShowType){
            return;
        }
        mCurrentScreen = 0;

        scaleFactor=1.0f;
        shiftX = 0.0f;
        shiftY = 0.0f;
        rotateAngleX=0.0f;
        rotateAngleY=0.0f;
        rotateAngleZ=0.0f;
        for(int m=0; m<SCREEN_COUNT; m++){//多个窗口平移的距离
            shiftXs[m] = 0;
            shiftYs[m] = 0;
        }

        // Every matrix starts from identity, so the helpers below only need to set the projection,
        // or the four-screen model matrices, on top of it.
        for(int m=0; m<SCREEN_COUNT; m++) {
            Matrix.setIdentityM(mvpMatrixs[m], 0);
            Matrix.setIdentityM(stMatrixs[m], 0);
            Matrix.setIdentityM(viewMatrixs[m], 0);
            Matrix.setIdentityM(modelMatrixs[m], 0);
            Matrix.setIdentityM(projectionMatrixs[m], 0);
        }

        // A plain camera always gets the plain plane, whatever type was requested.
        if(mCameraType == 0|| (mCameraId == 0)){
            onChangeShowTypeToSrcPLane();
            return;
        }

        if(type == VIDEO_SHOW_TYPE_SRC_PLANE){
            onChangeShowTypeToSrcPLane();
        }else if(type == VIDEO_SHOW_TYPE_SRC_CIRCLE){
            onChangeShowTypeToSrcCircle();
        }else if(type == VIDEO_SHOW_TYPE_PLANE1){        //窄平面显示
            onChangeShowTypeToPlane1();
        }else if(type == VIDEO_SHOW_TYPE_CYLINDER){
            // A 10-degree tilt about the x axis, applied by onTransformCylinder every frame until
            // the next mode change.
            rotateAngleX = 10.0f;
            onChangeShowTypeToCylinder();
        }else if(type == VIDEO_SHOW_TYPE_2_SCREEN){
            onChangeShowTypeTo2Screen();
        }else if(type == VIDEO_SHOW_TYPE_4_SCREEN){
            onChangeShowTypeTo4Screen();
        }
    }

    /**
     * The orthographic projection spans -1 to 1 on both axes, so the quad fills the whole viewport
     * and the frame stretches to the window's aspect ratio.
     */
    void onChangeShowTypeToSrcPLane(){
        if(videoShowType == VIDEO_SHOW_TYPE_SRC_PLANE) {
            return;
        }

        if (mVerticeDataSrc != null) {
            mTriangleVertice = mVerticeDataSrc;
            // put does not move the limit, so limit() equals the total float count, and dividing
            // by 5 gives the vertex count.
            mTriangleVerticesCount = mVerticeDataSrc.limit() / 5;
            Matrix.orthoM(projectionMatrixs[0], 0, -1.f, 1.f, -1.f, 1.f, -100, 100);
            videoShowType = VIDEO_SHOW_TYPE_SRC_PLANE;
        }
    }

    /**
     * The projection widens the longer window axis by the window's aspect ratio so the disc stays
     * round. For a 1920x1080 window the ratio is about 1.778, so x spans -1.778 to 1.778 and y
     * spans -1 to 1. When the window size is unknown, the projection keeps the identity set by
     * onChangeShowType.
     */
    void onChangeShowTypeToSrcCircle(){
        if(videoShowType == VIDEO_SHOW_TYPE_SRC_CIRCLE) {
            return;
        }
        if (mVerticeDataCircel != null) {
            mTriangleVertice = mVerticeDataCircel;
            mTriangleVerticesCount = mVerticeDataCircel.limit() / 5;

            float left, right, bottom, top;
            if(mWidth>0 && mHeight>0) {
                float ratioWin = (mWidth > mHeight) ? ((float) mWidth) / ((float) mHeight) : ((float) mHeight) / ((float) mWidth);

                if(mWidth>mHeight){
                    left = -ratioWin;   right = ratioWin;
                    bottom = -1;        top = 1;
                    Matrix.orthoM(projectionMatrixs[0], 0, left, right, bottom, top, -100, 100);
                }else{
                    left = -1;          right = 1;
                    bottom = -ratioWin; top = ratioWin;
                    Matrix.orthoM(projectionMatrixs[0], 0, left, right, bottom, top, -100, 100);
                }
            }
            videoShowType = VIDEO_SHOW_TYPE_SRC_CIRCLE;
        }
    }

    /**
     * Unlike the circle mode, this projection shrinks the shorter axis instead of widening the
     * longer one. For a 1920x1080 window, x spans -1 to 1 and y spans -0.5625 to 0.5625, so the
     * mesh fills the width and anything beyond that y range is cut off.
     */
    void onChangeShowTypeToPlane1(){
        if(videoShowType == VIDEO_SHOW_TYPE_PLANE1) {
            return;
        }
        if (mVerticeDataPlane1 != null) {
            mTriangleVertice = mVerticeDataPlane1;
            mTriangleVerticesCount = mVerticeDataPlane1.limit() / 5;

            float left, right, bottom, top;
            Matrix.setIdentityM(projectionMatrixs[0], 0);
            if(mWidth>0 && mHeight>0) {
                float ratioWin = (mWidth > mHeight) ? ((float) mWidth) / ((float) mHeight) : ((float) mHeight) / ((float) mWidth);
                if(mWidth>mHeight) {
                    left = -1f; right = 1f;
                    bottom = -1 / ratioWin;  top = 1 / ratioWin;
                    Matrix.orthoM(projectionMatrixs[0], 0, left, right, bottom, top, -100, 100);
                }else{
                    left = -1 / ratioWin;  right = 1 / ratioWin;
                    bottom = -1f;  top = 1f;
                    Matrix.orthoM(projectionMatrixs[0], 0, left, right, bottom, top, -100, 100);
                }
            }
            videoShowType = VIDEO_SHOW_TYPE_PLANE1;
        }
    }

    /**
     * Uses the same aspect-corrected projection as the circle mode. Because onChangeShowType has
     * just reset scaleFactor to 1, the multiplication starts the cylinder at 0.7.
     */
    void onChangeShowTypeToCylinder(){
        if(videoShowType == VIDEO_SHOW_TYPE_CYLINDER) {
            return;
        }
        if (mVerticeDataCylinder != null){
            mTriangleVertice = mVerticeDataCylinder;
            mTriangleVerticesCount = mVerticeDataCylinder.limit() / 5;

            float left, right, bottom, top;
            if(mWidth>0 && mHeight>0) {
                float ratioWin = (mWidth > mHeight) ? ((float) mWidth) / ((float) mHeight) : ((float) mHeight) / ((float) mWidth);
                if(mWidth>mHeight){
                    left = -ratioWin;  right = ratioWin;
                    bottom = -1f;  top = 1f;
                    Matrix.orthoM(projectionMatrixs[0], 0, left, right, bottom, top, -100, 100);
                }else{
                    left = -1f;  right = 1f;
                    bottom = -ratioWin;  top = ratioWin;
                    Matrix.orthoM(projectionMatrixs[0], 0, left, right, bottom, top, -100, 100);
                }
            }
            scaleFactor *= 0.7;
            videoShowType = VIDEO_SHOW_TYPE_CYLINDER;
        }
    }

    /**
     * The projection's half-extent on the shorter window axis is the angle range divided by 180.
     * With a range of 180 that is 1, so in landscape x spans -1 to 1 and y spans -1 to 1.
     */
    private void onChangeShowTypeTo2Screen(){
        if(videoShowType == VIDEO_SHOW_TYPE_2_SCREEN) {
            return;
        }
        if (mVerticeDataScreen2 != null) {
            mTriangleVertice = mVerticeDataScreen2;
            mTriangleVerticesCount = mVerticeDataScreen2.limit() / 5;
            float range = mAngel[1] - mAngel[0];
            float y = range/180.0f;

            float left, right, bottom, top;
            Matrix.setIdentityM(projectionMatrixs[0], 0);
            if(mWidth>0 && mHeight>0){
                if(mWidth>mHeight){
                    left = -1.0f;   right = 1.0f;
                    bottom = -y;    top = y;
                    Matrix.orthoM(projectionMatrixs[0], 0, left, right, bottom, top, -100, 100);
                }else{
                    left = -y;      right = y;
                    bottom = -1.0f; top = 1.0f;
                    Matrix.orthoM(projectionMatrixs[0], 0, left, right, bottom, top, -100, 100);
                }
            }
            videoShowType = VIDEO_SHOW_TYPE_2_SCREEN;
        }
    }

    /**
     * Draws the plain quad four times. Each model matrix is S*T, so a vertex maps to 2.5*(v +
     * shift). With a shift of +0.6, the visible clip range -1 to 1 corresponds to quad coordinates
     * -1 to -0.2, which is u from 0 to 0.4; in y the same range is v from 0.6 to 1. The matrices
     * for windows 1 to 3 are computed only here, because onDrawFrame rebuilds only the window at
     * mCurrentScreen.
     */
    private void onChangeShowTypeTo4Screen(){
        if(videoShowType == VIDEO_SHOW_TYPE_4_SCREEN) {
            return;
        }
        if (mVerticeDataSrc != null){
            // 左上
            shiftXs[0] = 0.6f;
            shiftYs[0] = 0.6f;
            // 右上
            shiftXs[1] = -0.6f;
            shiftYs[1] = 0.6f;
            // 左下
            shiftXs[2] = 0.6f;
            shiftYs[2] = -0.6f;
            // 右下
            shiftXs[3] = -0.6f;
            shiftYs[3] = -0.6f;

            mTriangleVertice = mVerticeDataSrc;
            mTriangleVerticesCount = mVerticeDataSrc.limit() / 5;
            for(int n=0; n<4; n++) {
                Matrix.orthoM(projectionMatrixs[n], 0, -1.f, 1.f, -1.f, 1.f, -100, 100);

                // 先进行缩放,再平移, 矩阵乘法相反
                Matrix.scaleM(modelMatrixs[n], 0, 2.5f, 2.5f, 2.5f);
                Matrix.translateM(modelMatrixs[n], 0, shiftXs[n], shiftYs[n], 0);

                Matrix.multiplyMM(mvpMatrixs[n], 0, viewMatrixs[n], 0, modelMatrixs[n], 0);
                Matrix.multiplyMM(mvpMatrixs[n], 0, projectionMatrixs[n], 0, mvpMatrixs[n], 0);
            }
            videoShowType = VIDEO_SHOW_TYPE_4_SCREEN;
        }
    }
    
    // 设置YUV数据
    public void setYuv420pData(byte[] yuv420, int width, int height){
        // Expects an I420 layout: width*height Y bytes, then width*height/4 U bytes, then
        // width*height/4 V bytes. For 1920x1080 the U plane starts at 2,073,600 and the V plane at
        // 2,592,000, each 518,400 bytes long. The buffers are reallocated only when missing or
        // when the Y capacity no longer equals width*height. A shorter array makes put throw
        // IndexOutOfBoundsException while the lock is held.
        synchronized (YUV_LOCK) {
            mFrameWidth = width;    //视频数据的宽
            mFrameHeight = height;  //视频数据的高

            // Buffers are allocated again when missing or when the frame size changes.
            if (yBuffer == null ||
                    uBuffer == null ||
                    vBuffer == null ||
                    yBuffer.capacity() != width * height) {
                // buffer的大小视屏的宽和高决定
                yBuffer = ByteBuffer.allocateDirect(width * height);
                // Each chroma plane has half the width and half the height, so it holds a quarter
                // as many bytes as Y.
                uBuffer = ByteBuffer.allocateDirect(width * height / 4);
                vBuffer = ByteBuffer.allocateDirect(width * height / 4);
            }
            // clear resets position to 0 and limit to capacity so put writes from the start. It
            // does not erase the old bytes.
            yBuffer.clear();
            uBuffer.clear();
            vBuffer.clear();

            yBuffer.put(yuv420, 0, width * height);                 //分量1 串联
            uBuffer.put(yuv420, width * height, width * height / 4);//分量2
            // The V plane begins after Y and U, at width*height + width*height/4, which is 5/4 of
            // width*height.
            vBuffer.put(yuv420, width * height * 5 / 4, width * height / 4);//分量3
        }
    }

    // 创建 EGLContext时回调
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread when the context is created. It builds the program, looks up the
        // shader locations, creates the three plane textures on units 0 to 2 and enables the depth
        // test. A program id of 0 skips the rest of the setup.
        mProgram = ShaderUtil.createProgram(mVertexShader,mFragmentShader);
        if (mProgram == 0) {
            return;
        }

        //初始化GPU里面的平行程序
        GLES20.glUseProgram(mProgram);
        ShaderUtil.checkGlError("glUseProgram");
        //find the param of "aPosition" , "aTextureCoord", "uMVPMatrix" int the vertex shader
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        ShaderUtil.checkGlError("glGetAttribLocation aPosition");
        if (maPositionHandle == -1) {
            throw new RuntimeException(
                    "Could not get attrib location for aPosition");
        }
        maTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        ShaderUtil.checkGlError("glGetAttribLocation aTextureCoord");
        if (maTextureHandle == -1) {
            throw new RuntimeException(
                    "Could not get attrib location for aTextureCoord");
        }

        muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        ShaderUtil.checkGlError("glGetUniformLocation uMVPMatrix");
        if (muMVPMatrixHandle == -1) {
            throw new RuntimeException(
                    "Could not get attrib location for uMVPMatrix");
        }

        // find the param of YUV ,and Y(luminance) U(Chroma) V(Concentration)
        int sampler_y = GLES20.glGetUniformLocation(mProgram, "SamplerY");
        ShaderUtil.checkGlError("glGetUniformLocation SamplerY");
        if (sampler_y == -1) {
            throw new RuntimeException(
                    "Could not get attrib location for SamplerY");
        }
        int sampler_u = GLES20.glGetUniformLocation(mProgram, "SamplerU");
        ShaderUtil.checkGlError("glGetUniformLocation SamplerU");
        if (sampler_u == -1) {
            throw new RuntimeException(
                    "Could not get attrib location for SamplerU");
        }
        int sampler_v = GLES20.glGetUniformLocation(mProgram, "SamplerV");
        ShaderUtil.checkGlError("glGetUniformLocation SamplerV");
        if (sampler_v == -1) {
            throw new RuntimeException(
                    "Could not get attrib location for SamplerV");
        }

        //create texture and bind
        GLES20.glGenTextures(3, mTextureYUV, 0);

        // activate texture unit0, and bind Y
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Texture parameters belong to each texture object, so each texture is bound while
        // bindTexture sets them. glUniform1i then pairs each sampler with its unit number.
        bindTexture(mTextureYUV[0]);
        //cross map sampleY and texture unit0
        GLES20.glUniform1i(sampler_y, 0);

        // activate texture unit1, and bind U
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        bindTexture(mTextureYUV[1]);
        // cross map sampleU and texture unit1
        GLES20.glUniform1i(sampler_u, 1);

        // activate texture unit2, and bind V
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        bindTexture(mTextureYUV[2]);
        // cross map sampleV and texture unit2
        GLES20.glUniform1i(sampler_v, 2);

        // The depth buffer is cleared together with the colour buffer at the start of every
        // onDrawFrame.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * OpenGL ES 2.0 samples a non-power-of-two texture, such as 1920x1080, only with clamp-to-edge
     * wrapping and a minification filter that uses no mipmaps. Otherwise the texture counts as
     * incomplete and samples as black.
     */
    private void bindTexture(int texture) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        /*
        LINEAR: 线型过滤，使用距离当前渲染像素中心最近的4个纹素加权平均值
        NEAREST：点采样，查找距离当前渲染像素中心最近的纹素
        */
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        //纹理包装方式，GL_CLAMP_TO_EDGE: 边缘钳制到最后一个边缘像素，GL_REPEAT 重复应用纹理，/
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    //加载图像 , 每次更新图像时调用
    @Override
    public void onDrawFrame(GL10 gl) {
        // Nothing is drawn until initVertexData has set a camera type and a frame has been
        // received.
        if(mCameraType == -1){
            return;
        }
        // This check runs without the lock and is repeated under YUV_LOCK below, because
        // setYuv420pData, initVertexData or release can replace or null the buffers in between.
        if(yBuffer == null || uBuffer == null || vBuffer == null){
            return;
        }

        //先清屏
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        if(mCurrentScreen >= 0) {

            // The onTransform* helpers multiply onto the model matrix, so resetting it to identity
            // first keeps transforms from piling up across frames.
            Matrix.setIdentityM(stMatrixs[mCurrentScreen], 0);
            Matrix.setIdentityM(modelMatrixs[mCurrentScreen], 0);

            onTransform(mCurrentScreen);
        }

        // 上传YUV纹理数据
        synchronized (YUV_LOCK) {
            if(mCameraType == -1 ||
                    yBuffer == null ||
                    uBuffer == null ||
                    vBuffer == null) {
                return;
            }

            // glTexImage2D reads from each buffer's current position, which put left at the end of
            // the data.
            yBuffer.position(0);
            uBuffer.position(0);
            vBuffer.position(0);

            // bind texture Y
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYUV[0]);
            // The active unit is still GL_TEXTURE2 from onSurfaceCreated, so all three uploads
            // bind on unit 2. Binding V last restores unit 2's pairing, while units 0 and 1 keep Y
            // and U. The Y texture is mFrameWidth by mFrameHeight, and the chroma textures are
            // half that size in each direction.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                    mFrameWidth, mFrameHeight, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
                    yBuffer);

            // bind texture U
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYUV[1]);
            // 加载U数据
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                    mFrameWidth / 2, mFrameHeight / 2, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
                    uBuffer);

            // bind texture V
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYUV[2]);
            // 加载V数据
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                    mFrameWidth / 2, mFrameHeight / 2, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
                    vBuffer);
        }

        //顶点坐标赋值给着色器aPosition
        if(videoShowType == VIDEO_SHOW_TYPE_4_SCREEN) {
            // The attribute pointers and the matrix are set again for each of the four windows
            // before each draw.
            for(int n=0; n<4; n++) {
                // Each glVertexAttribPointer call captures the buffer's position at the time of
                // the call. The position therefore moves to 0 for positions and to 3 for texture
                // coordinates right before each call.
                mTriangleVertice.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);

                GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false,
                        TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertice);
                ShaderUtil.checkGlError("glVertexAttribPointer maPosition");
                GLES20.glEnableVertexAttribArray(maPositionHandle);
                ShaderUtil.checkGlError("glEnableVertexAttribArray maPositionHandle");

                // 纹理坐标赋值给着色器 aTextureCoord
                mTriangleVertice.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
                GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false,
                        TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertice);
                ShaderUtil.checkGlError("glVertexAttribPointer maTextureHandle");
                GLES20.glEnableVertexAttribArray(maTextureHandle);
                ShaderUtil.checkGlError("glEnableVertexAttribArray maTextureHandle");

                //将矩阵赋值着色器aMVPMatrix
                GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mvpMatrixs[n], 0);

                // The column comes from n % 2, and windows with n below 2 sit in the bottom half,
                // because the GL viewport origin is the bottom-left corner. For a 1920x1080
                // window, n = 3 gets the viewport (960, 540, 960, 540).
                int x = (n % 2) * mWidth / 2;
                int y = (n < 2) ? 0* mHeight / 2 : mHeight / 2;
                GLES20.glViewport(x, y, mWidth / 2, mHeight / 2);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mTriangleVerticesCount);
            }
        }else{
            //顶点坐标赋值给着色器aPosition
            mTriangleVertice.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);

            GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false,
                    TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertice);
            ShaderUtil.checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(maPositionHandle);
            ShaderUtil.checkGlError("glEnableVertexAttribArray maPositionHandle");

            // 纹理坐标赋值给着色器 aTextureCoord
            mTriangleVertice.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
            GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false,
                    TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertice);
            ShaderUtil.checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(maTextureHandle);
            ShaderUtil.checkGlError("glEnableVertexAttribArray maTextureHandle");

            //将矩阵赋值着色器aMVPMatrix
            GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mvpMatrixs[0], 0);

            // All single-window modes use window 0's matrix, which onTransform rebuilt above.
            drawPoints();
        }
        ShaderUtil.checkGlError("glDrawArrays");

        // glFinish blocks until GL has executed every queued command for this frame.
        GLES20.glFinish();
    }

    /**
     * The surface size, updated by onSurfaceChanged. The projections and viewports use it, and it
     * stays 1920x1080 until the first onSurfaceChanged call.
     */
    private int mWidth = 1920, mHeight = 1080;
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Recomputes the projection for the current mode to match the new surface, using the same
        // formulas as the onChangeShowTypeTo* helpers. The last branch covers the circle,
        // cylinder, sphere and four-screen modes. It writes only the projection of window
        // mCurrentScreen.
        mWidth = width;
        mHeight = height;
        // 设置OpenGL场景的大小,(0,0)表示窗口内部视口的左下角，(w,h)指定了视口的大小
        GLES20.glViewport(0, 0, width, height);

        GLES20.glClearColor(0f, 0f, 0f, 0f);

        // y is the two-screen half-extent, the angle range divided by 180, and only the two-screen
        // branch reads it.
        float range = mAngel[1] - mAngel[0];
        float y = range/180.0f;

        float left, right, bottom, top;
        int windowScreen = mCurrentScreen;
        if(videoShowType == VIDEO_SHOW_TYPE_SRC_PLANE) {
            Matrix.orthoM(projectionMatrixs[0], 0, -1.f, 1.f, -1.f, 1.f, -100, 100);
        }else if(videoShowType == VIDEO_SHOW_TYPE_PLANE1) {
            if (mWidth > 0 && mHeight > 0) {
                float ratioWin = (mWidth > mHeight) ? ((float) mWidth) / ((float) mHeight) : ((float) mHeight) / ((float) mWidth);
                if (mWidth > mHeight) {
                    left = -1f;
                    right = 1f;
                    bottom = -1 / ratioWin;

                    top = 1 / ratioWin;
                    Matrix.orthoM(projectionMatrixs[0], 0, left, right, bottom, top, -100, 100);
                } else {
                    left = -1 / ratioWin;
                    right = 1 / ratioWin;
                    bottom = -1f;
                    top = 1f;
                    Matrix.orthoM(projectionMatrixs[0], 0, left, right, bottom, top, -100, 100);
                }
            }
        }else if(videoShowType == VIDEO_SHOW_TYPE_2_SCREEN) {
            if (mWidth > 0 && mHeight > 0) {
                if (mWidth > mHeight) {
                    left = -1.0f;
                    right = 1.0f;
                    bottom = -y;
                    top = y;
                    Matrix.orthoM(projectionMatrixs[0], 0, left, right, bottom, top, -100, 100);
                } else {
                    left = -y;
                    right = y;
                    bottom = -1.0f;
                    top = 1.0f;
                    Matrix.orthoM(projectionMatrixs[0], 0, left, right, bottom, top, -100, 100);
                }
            }
        }else {
            if (mWidth > 0 && mHeight > 0) {
                float ratioWin = (mWidth > mHeight) ? ((float) mWidth) / ((float) mHeight) : ((float) mHeight) / ((float) mWidth);

                if (mWidth > mHeight) {
                    left = -ratioWin;
                    right = ratioWin;
                    bottom = -1;
                    top = 1;
                    Matrix.orthoM(projectionMatrixs[windowScreen], 0, left, right, bottom, top, -100, 100);
                } else {
                    left = -1;
                    right = 1;
                    bottom = -ratioWin;
                    top = ratioWin;
                    Matrix.orthoM(projectionMatrixs[windowScreen], 0, left, right, bottom, top, -100, 100);
                }
            }
        }
    }

    /**
     * Sets the frame size without touching any pixel data. A call before initVertexData changes
     * the aspect ratio used to build the disc.
     */
    public void setFrameInfo(int frame_w, int frame_h) {
        this.mFrameWidth = frame_w;
        this.mFrameHeight = frame_h;
    }

    public void stopPlay() {
    }

    // 手势操作相关
    float scaleFactor=1.0f;
    float distanceX = 0.0f;
    /**
     * The gesture state is read by the onTransform* methods every frame and reset by
     * onChangeShowType. These fields are package-private, so other classes in this package can set
     * them directly.
     */
    float shiftX = 0.0f;
    float shiftY = 0.0f;

    /**
     * These angles are in degrees, as Matrix.rotateM expects.
     */
    float rotateAngleX=0.0f;
    float rotateAngleY=0.0f;
    float rotateAngleZ=0.0f;

    /**
     * Synchronized on this renderer. The mode helper updates the model matrix, and then mvp is
     * computed as projection * (view * model) for the given window.
     */
    private synchronized void onTransform(int windowScreen) {
        if(videoShowType == VIDEO_SHOW_TYPE_SRC_PLANE) {
            onTransformSrcPlane();
        }else if(videoShowType == VIDEO_SHOW_TYPE_SRC_CIRCLE) {
            onTransformSrcCircle();
        }else if(videoShowType == VIDEO_SHOW_TYPE_PLANE1) {              //窄的平面显示
            onTransformPlane1();
        }else if(videoShowType == VIDEO_SHOW_TYPE_CYLINDER) {              //圆柱形显示
            onTransformCylinder();
        }else if(videoShowType == VIDEO_SHOW_TYPE_SPHERE) {              //球形显示
            onTransformSphere();
        }else if(videoShowType == VIDEO_SHOW_TYPE_2_SCREEN) {              //2个画面
            onTransform2Screen();
        }else if(videoShowType == VIDEO_SHOW_TYPE_4_SCREEN) {              //4个画面
            onTransform4Screen();
        }
        Matrix.multiplyMM(mvpMatrixs[windowScreen], 0, viewMatrixs[windowScreen], 0, modelMatrixs[windowScreen], 0);
        Matrix.multiplyMM(mvpMatrixs[windowScreen], 0, projectionMatrixs[windowScreen], 0, mvpMatrixs[windowScreen], 0);
    }

    /**
     * Each Matrix call multiplies on the right, so a vertex is rotated first, then scaled, then
     * translated. The pan is therefore not multiplied by the zoom: with a scale of 2 and shiftX of
     * 0.5, x = 1 lands at 2.5.
     */
    void onTransformSrcPlane(){
        //translate
        Matrix.translateM(modelMatrixs [0], 0, shiftX, shiftY, 0);

        //scale
        Matrix.scaleM(modelMatrixs [0], 0, scaleFactor, scaleFactor, scaleFactor);

        //rotate
        Matrix.rotateM(modelMatrixs [0], 0, rotateAngleX, 1.f, 0, 0);
        Matrix.rotateM(modelMatrixs [0], 0, rotateAngleY, 0, 1.f, 0);
    }

    /**
     * Only zoom and rotation about the z axis apply to the disc; there is no pan.
     */
    void onTransformSrcCircle(){
        //scale
        Matrix.scaleM(modelMatrixs [0], 0, scaleFactor, scaleFactor, scaleFactor);

        //rotate
        Matrix.rotateM(modelMatrixs [0], 0, rotateAngleZ, 0, 0, 1.f);
    }

    /**
     * Writing the clamp back into scaleFactor stops the narrow plane from ever shrinking below its
     * own size. Because the scale comes before the translate, the pan is multiplied by the zoom:
     * shiftX 0.2 at scale 2 moves the plane by 0.4. Only horizontal panning is applied.
     */
    void onTransformPlane1(){
        if(scaleFactor<1.0f){
            scaleFactor = 1.0f;
        }
        Matrix.scaleM(modelMatrixs [0], 0, scaleFactor, scaleFactor, scaleFactor);
        Matrix.translateM(modelMatrixs [0], 0, shiftX, 0, 0);//translate
    }

    /**
     * Zoom, then a tilt about x and a spin about y. The starting 0.7 scale and 10-degree tilt come
     * from the mode switch.
     */
    void onTransformCylinder(){
        //scale
        Matrix.scaleM(modelMatrixs [0], 0, scaleFactor, scaleFactor, scaleFactor);

        //rotate
        Matrix.rotateM(modelMatrixs [0], 0, rotateAngleX, 1.f, 0, 0);
        Matrix.rotateM(modelMatrixs [0], 0, rotateAngleY, 0, 1.f, 0);
    }

    void onTransformSphere(){
        //scale
        Matrix.scaleM(modelMatrixs [0], 0, scaleFactor, scaleFactor, scaleFactor);

        //rotate
        Matrix.rotateM(modelMatrixs [0], 0, rotateAngleX, 1.f, 0, 0);
        Matrix.rotateM(modelMatrixs [0], 0, rotateAngleY, 0, 1.f, 0);
    }

    /**
     * Uses the same clamp and zoom-then-horizontal-pan as the narrow plane.
     */
    private void onTransform2Screen() {
        if(scaleFactor<1.0f){
            scaleFactor = 1.0f;
        }
        Matrix.scaleM(modelMatrixs [0], 0, scaleFactor, scaleFactor, scaleFactor);
        Matrix.translateM(modelMatrixs [0], 0, shiftX, 0, 0);//translate
    }

    /**
     * Rebuilds the current window's model matrix exactly as onChangeShowTypeTo4Screen set it up.
     */
    private void onTransform4Screen() {
        // 先进行缩放,再平移, 矩阵乘法相反
        Matrix.scaleM(modelMatrixs[mCurrentScreen], 0, 2.5f, 2.5f, 2.5f);
        Matrix.translateM(modelMatrixs[mCurrentScreen], 0, shiftXs[mCurrentScreen], shiftYs[mCurrentScreen], 0);//translate
    }

    /**
     * Chooses the primitive that matches each buffer's layout: a strip for the four-vertex quad, a
     * fan for the centre-plus-rim disc, and separate triangles for the meshes. The viewport is
     * reset to the full window because the four-screen path changes it for each window.
     */
    private void drawPoints(){
        if(videoShowType == VIDEO_SHOW_TYPE_SRC_PLANE) {
            GLES20.glViewport(0, 0, mWidth, mHeight);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mTriangleVerticesCount);
        }else if(videoShowType == VIDEO_SHOW_TYPE_SRC_CIRCLE) {
            GLES20.glViewport(0, 0, mWidth, mHeight);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, mTriangleVerticesCount);
        }else if(videoShowType == VIDEO_SHOW_TYPE_PLANE1) {                //窄的平面显示
            GLES20.glViewport(0, 0, mWidth, mHeight);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mTriangleVerticesCount);
        }else if(videoShowType == VIDEO_SHOW_TYPE_CYLINDER) {
            GLES20.glViewport(0, 0, mWidth, mHeight);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mTriangleVerticesCount);
        }else if(videoShowType == VIDEO_SHOW_TYPE_SPHERE) {
            GLES20.glViewport(0, 0, mWidth, mHeight);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mTriangleVerticesCount);
        }else if(videoShowType == VIDEO_SHOW_TYPE_2_SCREEN) {
            GLES20.glViewport(0, 0, mWidth, mHeight);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mTriangleVerticesCount);
        }
    }

    /**
     * The glClear call affects only the GL context current on the calling thread. Resetting
     * videoShowType to -1 means the next onChangeShowType call for any mode is not skipped. With
     * the YUV buffers nulled, onDrawFrame returns early until setYuv420pData delivers a new frame.
     */
    public void release() {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        if(mVerticeDataSrc != null){
            mVerticeDataSrc.clear();
            mVerticeDataSrc = null;
        }
        if(mVerticeDataScreen2 != null){
            mVerticeDataScreen2.clear();
            mVerticeDataScreen2 = null;
        }
        if(mVerticeDataPlane1 != null){
            mVerticeDataPlane1.clear();
            mVerticeDataPlane1 = null;
        }
        if(mVerticeDataCircel != null){
            mVerticeDataCircel.clear();
            mVerticeDataCircel = null;
        }
        if(mVerticeDataCylinder != null){
            mVerticeDataCylinder.clear();
            mVerticeDataCylinder = null;
        }
        videoShowType = -1;

        if(yBuffer != null) {
            yBuffer.clear();
            yBuffer = null;
        }
        if(vBuffer != null) {
            vBuffer.clear();
            vBuffer = null;
        }
        if(uBuffer != null) {
            uBuffer.clear();
            uBuffer = null;
        }
    }
}
