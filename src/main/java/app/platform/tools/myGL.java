package app.platform.tools;

import android.content.res.Resources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class myGL
{

/**
 * Sizes every staging buffer below. Each buffer is allocated once on first use and never grows.
 */
private static final int RENDER_MAX_POLYS = 276;

// Targets and matrix modes
public static final int GL_TEXTURE_2D = 3553;
public static final int GL_MODELVIEW = 5888;
public static final int GL_PROJECTION = 5889;

// Blend factors
public static final int GL_ZERO = 0;
public static final int GL_ONE = 1;
public static final int GL_SRC_ALPHA = 770;
public static final int GL_ONE_MINUS_SRC_ALPHA = 771;
public static final int GL_DST_ALPHA = 772;
public static final int GL_ONE_MINUS_DST_ALPHA = 773;

// Texture coordinate flags
public static final int GL_CLAMP_TO_EDGE = 33071;
public static final int GL_REPEAT = 10497;

// Render flags
public static final int GL_ALPHA_TEST = 3008;
public static final int GL_BLEND = 3042;
public static final int GL_DEPTH_TEST = 2929;
public static final int GL_GREATER = 516;
public static final int GL_NOTEQUAL = 517;

// Texture flags
public static final int GL_NEAREST = 9728;
public static final int GL_LINEAR = 9729;
public static final int GL_TEXTURE_MAG_FILTER = 10240;
public static final int GL_TEXTURE_MIN_FILTER = 10241;
public static final int GL_TEXTURE_WRAP_S = 10242;
public static final int GL_TEXTURE_WRAP_T = 10243;
public static final int GL_TEXTURE_ENV_COLOR = 8705;
public static final int GL_TEXTURE_ENV = 8960;
public static final int GL_TEXTURE_ENV_MODE = 8704;

// Texture Env Modes
public static final int GL_DECAL = 8449;
public static final int GL_MODULATE = 8448;
public static final int GL_REPLACE = 7681;

// Hints
public static final int GL_PERSPECTIVE_CORRECTION_HINT = 3152;
public static final int GL_FASTEST = 4353;
public static final int GL_NICEST = 4354;

// Clearing
public static final int GL_COLOR_BUFFER_BIT = 16384;
public static final int GL_DEPTH_BUFFER_BIT = 256;

// Primitives, data types and client arrays
public static final int GL_TRIANGLES = 4;
public static final int GL_TRIANGLE_STRIP = 5;
public static final int GL_LINES = 1;
public static final int GL_LINE_LOOP = 2;
public static final int GL_FLOAT = 5126;
public static final int GL_UNSIGNED_SHORT = 5123;
public static final int GL_VERTEX_ARRAY = 32884;
public static final int GL_NORMAL_ARRAY = 32885;
public static final int GL_COLOR_ARRAY = 32886;
public static final int GL_TEXTURE_COORD_ARRAY = 32888;

public static final int CAP_NON_POT_TEXTURE = 0;
public static final int CAP_NON_POT_MIPMAP = 1;
public static final int CAP_NON_POT_MIP_REPEAT = 2;
public static final int CAP_CAN_USE_MIPMAP = 3;
private boolean glCapNonPotTexture;
private boolean glCapNonPotMipmap;
private boolean glCapNonPotMipRepeat;
private boolean glCapCanUseMipmap;
private int glMaxTextureSize;

private FloatBuffer glcoreBufferTexEnv = null;
private ShortBuffer myGLBufferIndice = null;
private FloatBuffer myGLBufferVertex = null;
private FloatBuffer myGLBufferNormal = null;
private FloatBuffer myGLBufferTexCoord = null;
private FloatBuffer myGLBufferColor = null;

public GL10 gl;
public Resources res;

/**
 * myGLSetGL assigns gl again and reads the limits. With a null gl the capabilities stay false and
 * the maximum texture size stays 0.
 */
public myGL(GL10 gl, Resources res)
{
    this.gl = gl;
    this.res = res;
    this.myGLSetGL(gl);
}

private FloatBuffer myGLCreateFloatBuffer(int bufferSize)
{
    // GL10 pointer calls need a direct buffer in native byte order. The << 2 turns a float count
    // into bytes, so 2208 floats take 8832 bytes.
    ByteBuffer bb = ByteBuffer.allocateDirect(bufferSize << 2);
    bb.order(ByteOrder.nativeOrder());
    return bb.asFloatBuffer();
}

private ShortBuffer myGLCreateShortBuffer(int bufferSize)
{
    // The << 1 turns a short count into bytes, so 1656 indices take 3312 bytes.
    ByteBuffer bb = ByteBuffer.allocateDirect(bufferSize << 1);
    bb.order(ByteOrder.nativeOrder());
    return bb.asShortBuffer();
}

////////////////////////////////////////////////////////////////////////////////////////

//
// Get a capability of the current GL object.
// param Capability type
// return Returns true if available, else false
//
public boolean glCapability(int glCapType)
{
    // An unknown capability type reports false.
    switch (glCapType)
    {
         case CAP_NON_POT_TEXTURE: return this.glCapNonPotTexture;
         case CAP_NON_POT_MIPMAP: return this.glCapNonPotMipmap;
         case CAP_NON_POT_MIP_REPEAT: return this.glCapNonPotMipRepeat;
         case CAP_CAN_USE_MIPMAP: return this.glCapCanUseMipmap;
    }
    return false;
}

//
// Set the color array.
//
// param coord  Size of the coordinate
// param type   glFlags 'TYPE'
// param stride Array stride
// param buffer Array of color values
// param bufferLen Size of the array
//
public void glColorPointer(int coord, int type, int stride, float buffer[], int bufferLen)
{
    if (this.myGLBufferColor == null)
    {
	this.myGLBufferColor = this.myGLCreateFloatBuffer(RENDER_MAX_POLYS << 4);
	if (this.myGLBufferColor == null)
	    return;
    }
    
    // bufferLen may not exceed 4416 floats (276 << 4) or put throws BufferOverflowException.
    this.myGLBufferColor.put(buffer, 0, bufferLen);
    // Rewinding lets GL read from the first element and lets the next put start at 0 again. The
    // same buffer is reused by every call, so the previous colour data is overwritten.
    this.myGLBufferColor.position(0);

    this.gl.glColorPointer(coord, type, stride, this.myGLBufferColor);
}

//
// Draw Elements. Draws the specified data.
//
// param type	 Type of polygon (TRIANGLES, LINES, QUADS, etc.)
// param size	 Number of items
// param data type   unsigned short
// param indices  data array
//
public void glDrawElements(int type, int size, int dataType, short indices[])
{
    if (this.myGLBufferIndice == null)
    {
        this.myGLBufferIndice = this.myGLCreateShortBuffer((RENDER_MAX_POLYS << 2) + (RENDER_MAX_POLYS << 1));
        if (this.myGLBufferIndice == null)
            return;
    }

    // size may not exceed 1656 shorts, 276 × 6 from (276 << 2) + (276 << 1). It is also the index
    // count passed to the draw.
    this.myGLBufferIndice.put(indices, 0, size);
    this.myGLBufferIndice.position(0);

    // The staged data is shorts, so dataType has to describe 16-bit indices.
    this.gl.glDrawElements(type, size, dataType, this.myGLBufferIndice);
}

//
// Set the normal array.
//
// param type   glFlags 'TYPE'
// param stride Array stride
// param buffer Array of normal values
// param bufferLen Size of the array
//
public void glNormalPointer(int type, int stride, float buffer[], int bufferLen)
{
    if (this.myGLBufferNormal == null)
    {
        // Capacity is 276 × 12 = 3312 floats, fixed at first use.
        this.myGLBufferNormal = this.myGLCreateFloatBuffer((RENDER_MAX_POLYS << 3) + (RENDER_MAX_POLYS << 2));
        if (this.myGLBufferNormal == null)
        {
            return;
        }
    }
    this.myGLBufferNormal.put(buffer, 0, bufferLen);
    this.myGLBufferNormal.position(0);

    this.gl.glNormalPointer(type, stride, this.myGLBufferNormal);
}

//
// Set the Texture Coordinate array.
//
// param coord  Size of coordinate
// param type   glFlags 'TYPE'
// param stride Array stride
// param buffer Array of texture coordinate values
// param bufferLen Size of the array
//
public void glTexCoordPointer(int coord, int type, int stride, float buffer[], int bufferLen)
{
    if (this.myGLBufferTexCoord == null)
    {
        // Capacity is 276 × 8 = 2208 floats, fixed at first use.
        this.myGLBufferTexCoord = this.myGLCreateFloatBuffer((RENDER_MAX_POLYS << 3));
        if (this.myGLBufferTexCoord == null)
            return;
    }

    this.myGLBufferTexCoord.put(buffer, 0, bufferLen);
    this.myGLBufferTexCoord.position(0);

    this.gl.glTexCoordPointer(coord, type, stride, this.myGLBufferTexCoord);
}

//
// Set texture evironment colour
//
// param type   glFlags 'TYPE'
// param flags  glFlags 'TEXTURE_ENV_MODE'
//
public void glTexEnvfv(int type, int flags, float params[])
{
    if (this.glcoreBufferTexEnv == null)
    {
        this.glcoreBufferTexEnv = this.myGLCreateFloatBuffer(1104);
        if (this.glcoreBufferTexEnv == null)
            return;
    }

    // The whole params array is written, with no length argument. Its length is limited by the
    // 1104 floats allocated above.
    this.glcoreBufferTexEnv.put(params);
    this.glcoreBufferTexEnv.position(0);

    this.gl.glTexEnvfv(type, flags, this.glcoreBufferTexEnv);
}

//
// Get the maximum texture size.
// 
// return Texture size
//
public int glTextureSizeMax()
{
    return this.glMaxTextureSize;
}

//
// Set the vertex array pointer
//
// param coord  Size of coordinate
// param type   glFlags 'TYPE'
// param stride Array stride
// param buffer Array of vertex values
// param bufferLen Size of the array
//
public void glVertexPointer(int coord, int type, int stride, float buffer[], int bufferLen)
{
    if (this.myGLBufferVertex == null)
    {
        // Capacity is 276 × 12 = 3312 floats. A larger bufferLen makes put throw
        // BufferOverflowException.
        this.myGLBufferVertex = this.myGLCreateFloatBuffer((RENDER_MAX_POLYS << 3) + (RENDER_MAX_POLYS << 2));
        if (this.myGLBufferVertex == null)
            return;
    }

    this.myGLBufferVertex.put(buffer, 0, bufferLen);
    this.myGLBufferVertex.position(0);

    this.gl.glVertexPointer(coord, type, stride, this.myGLBufferVertex);
}

public void myGLSetGL(GL10 gl)
{
    int puiTmp[] = new int[1];
    
    this.gl = gl;
    // A null GL returns before any probing, so flags and glMaxTextureSize keep their earlier
    // values, or false and 0 if no GL was ever set.
    if (this.gl == null)
        return;

    this.gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, puiTmp, 0);
    this.glMaxTextureSize = puiTmp[0];
    // After this, glTextureSizeMax never reports less than 2048 once a GL has been set.
    if (this.glMaxTextureSize < 2048)
        this.glMaxTextureSize = 2048; // Failsafe

    // Flags are cleared before probing so a new context never inherits the previous context's
    // results.
    this.glCapNonPotMipRepeat = false;
    this.glCapNonPotMipmap = false;
    this.glCapNonPotTexture = false;
    this.glCapCanUseMipmap = false;

    String stringGLExtensions = this.gl.glGetString(GL10.GL_EXTENSIONS);
    // With no extension string, all four capability flags stay false.
    if (stringGLExtensions != null)
    {
        // Mipmap capabilities
	if (stringGLExtensions.contains("GL_EXT_framebuffer_object"))
            this.glCapCanUseMipmap = true;
        else if (stringGLExtensions.contains("GL_OES_fbo_render_mipmap"))
            this.glCapCanUseMipmap = true;
        else if (stringGLExtensions.contains("GL_SGIS_generate_mipmap"))
            this.glCapCanUseMipmap = true;
        else if (stringGLExtensions.contains("GL_OES_framebuffer_object"))
            this.glCapCanUseMipmap = true;
        else if (stringGLExtensions.contains("GL_NV_texture_npot_2D_mipmap"))
            this.glCapCanUseMipmap = true;
        else if (stringGLExtensions.contains("GL_ANDROID_generate_mipmap"))
            this.glCapCanUseMipmap = true;
        
        // Texture capabilities
        if (stringGLExtensions.contains("GL_OES_texture_npot"))
        {
            // These flags, and the one set below, are always overwritten by the resets at the end
            // of this block, so only glCapCanUseMipmap keeps what the extension string says.
            this.glCapNonPotMipRepeat = true;
            this.glCapNonPotMipmap = true;
            this.glCapNonPotTexture = true;
        }
        else if (stringGLExtensions.contains("APPLE_texture_2D_limited_npot"))
        {
            this.glCapNonPotTexture = true;
        }
    	else if (stringGLExtensions.contains("GL_ARB_texture_rectangle"))
        {
            this.glCapNonPotTexture = true;
        }
        
        // Non power of two mipmapping
        if (this.glCapNonPotTexture)
	{
            if (stringGLExtensions.contains("GL_NV_texture_npot_2D_mipmap"))
            {
                this.glCapNonPotMipmap = true;
            }
        }

        // Non power of two textures are always reported as unavailable
        this.glCapNonPotMipRepeat = false;
        this.glCapNonPotMipmap = false;
        this.glCapNonPotTexture = false;
    }
}

} // class myGL
