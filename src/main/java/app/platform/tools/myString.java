package app.platform.tools;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.tools.language;

public class myString
{
	/**
	 * Fonts are cached per language index and shared by all instances, so each font asset is read
	 * at most once per process. The language index must be below 24, or these arrays throw.
	 */
	private static Typeface		textLoadedFont[]	= new Typeface[language.LANG_NUM];
	private static boolean		textLoadAttempted[]	= new boolean[language.LANG_NUM];
																
	public String				textString			= null;
	public float[]				textRGBAColor		= new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
	public float[]				textUseColor		= new float[4];
	public int					textFontSize;
														
	private int					textTextureID		= 0;
														
	private myGL				textGL;
	private Rect				textRealBounds		= new Rect();
	private Rect				textTextureBounds	= new Rect();
	private int					textAscent, textDescent, textWidth, textHeight, textScrollPos = 0, textMultiHeight;
																		
	private boolean				textDynamic, textMultiLine, textMultiHeading, textNeedsCreate;
																		
	private int					textLanguage;
																		
	private Bitmap.Config		textBMConfig		= Bitmap.Config.ALPHA_8;
	private Bitmap				textBitmap			= null;
	private Canvas				textCanvas			= null;
	private TextPaint			textPaint			= null;
	/**
	 * Vertices are stored top-left, top-right, bottom-right, bottom-left. A triangle strip needs
	 * top-left, top-right, bottom-left, bottom-right, hence the order 0, 1, 3, 2.
	 */
	private short				textArrayIndice[]	= new short[] { 0, 1, 3, 2 };
	private float				textArrayVertex[]	= new float[8];
	/**
	 * U,V pairs in the same corner order as textArrayVertex. create() rewrites the right and
	 * bottom values so only the used part of a padded texture is sampled.
	 */
	private float				textArrayTexCoord[]	= new float[] { 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f };
														
	/**
	 * Constructor for a single-line texture string. Width will automatically be determined to be just wide enough to encompass the whole string.
	 * 
	 * @param gl
	 *            The OpenGL object.
	 * @param string
	 *            String to be rendered to an OpenGL texture.
	 * @param fontSize
	 *            The size of the font.
	 */
	public myString(myGL gl, String string, int fontSize)
	{
		this(gl, string, fontSize, null, false);
	}
	
	/**
	 * Constructor for a multi-line texture string. Width is fixed.
	 * 
	 * @param gl
	 *            The OpenGL object.
	 * @param string
	 *            String to be rendered to an OpenGL texture.
	 * @param width
	 *            Texture horizontal size. Text will wrap down as necessary.
	 * @param height
	 *            Texture vertical size. If text extends past this size, the invisible parts will be clipped.
	 * @param fontSize
	 *            The size of the font.
	 * @param heading
	 *            Should the first line be treated as a header. Draws a line under the first line.
	 */
	public myString(myGL gl, String string, int width, int height, int fontSize, boolean heading)
	{
		// The single-line setup runs first, then these fields switch the instance to a fixed-size,
		// wrapping layout.
		this(gl, string, fontSize, null, false);
		textWidth = width;
		textHeight = height;
		textMultiHeading = heading;
		textMultiLine = true;
		textRGBAColor[0] = textRGBAColor[1] = textRGBAColor[2] = textRGBAColor[3] = 1.0f;
		textUseColor[0] = textUseColor[1] = textUseColor[2] = textUseColor[3] = 1.0f;
	}
	
	/**
	 * Constructor for a single-line texture string. Width will automatically be determined to be just wide enough to encompass the whole string. This
	 * constructor can be used to create so called 'dynamic' strings, where the render bitmap is kept in memory after the texture is created. Beware
	 * using this for a large number of strings, as this will consume a lot of memory.
	 * 
	 * @param gl
	 *            The OpenGL object.
	 * @param string
	 *            String to be rendered to an OpenGL texture.
	 * @param fontSize
	 *            The size of the font.
	 * @param dynamic
	 *            True if the string is dynamic, false if it isn't. false is the default.
	 */
	public myString(myGL gl, String string, int fontSize, boolean dynamic)
	{
		this(gl, string, fontSize, null, dynamic);
	}
	
	/**
	 * Constructor for a single-line texture string. Width will automatically be determined to be just wide enough to encompass the whole string. This
	 * constructor allows the color to be specified. The default font color of a string is white.
	 * 
	 * @param gl
	 *            The OpenGL object.
	 * @param string
	 *            String to be rendered to an OpenGL texture.
	 * @param fontSize
	 *            The size of the font.
	 * @param color
	 *            The color of the font as a float array of 4 parts. An example of a color is: new float[]{1.0f, 0.0f, 1.0f, 1.0f}; This would create pink
	 *            text. Elements should each be a float number between 0 and 1, corresponding to no color, and 'full' color respectively.
	 */
	public myString(myGL gl, String string, int fontSize, float[] color)
	{
		this(gl, string, fontSize, color, false);
	}
	
	/**
	 * Constructor for a single-line texture string. Width will automatically be determined to be just wide enough to encompass the whole string. This
	 * constructor allows the color to be specified. The default font color of a string is white. This constructor can be used to create so called
	 * 'dynamic' strings, where the render bitmap is kept in memory after the texture is created. Beware using this for a large number of strings, as
	 * this will consume a lot of memory.
	 * 
	 * @param gl
	 *            The OpenGL object.
	 * @param string
	 *            String to be rendered to an OpenGL texture.
	 * @param fontSize
	 *            The size of the font.
	 * @param color
	 *            The color of the font as a float array of 4 parts. An example of a color is: new float[]{1.0f, 0.0f, 1.0f, 1.0f}; This would create pink
	 *            text. Elements should each be a float number between 0 and 1, corresponding to no color, and 'full' color respectively.
	 * @param dynamic
	 *            True if the string is dynamic, false if it isn't. false is the default.
	 */
	public myString(myGL gl, String string, int fontSize, float[] color, boolean dynamic)
	{
		textGL = gl;
		textString = string;
		textFontSize = fontSize;
		if (color != null)
		{
			textRGBAColor[0] = color[0];
			textRGBAColor[1] = color[1];
			textRGBAColor[2] = color[2];
			textRGBAColor[3] = color[3];
			textUseColor[0] = textRGBAColor[0];
			textUseColor[1] = textRGBAColor[1];
			textUseColor[2] = textRGBAColor[2];
			textUseColor[3] = textRGBAColor[3];
		}
		else
		{
			textRGBAColor[0] = textRGBAColor[1] = textRGBAColor[2] = textRGBAColor[3] = 1.0f;
			textUseColor[0] = textUseColor[1] = textUseColor[2] = textUseColor[3] = 1.0f;
		}
		textMultiLine = false;
		textMultiHeading = false;
		textDynamic = dynamic;
		// The language is captured at construction, so a later change of the active language needs
		// setLanguage() to take effect.
		textLanguage = language.getActiveLanguage();
		textNeedsCreate = true;
	}
	
	/**
	 * Creates the texture out of the string to be rendered. This is called internally, and is not to be called manually. The only time this might need to
	 * be called manually would be if the texture needs to be recovered. In that case it is called as: thisString.create();
	 */
	public void create()
	{
		Rect textBoundsTempSize = new Rect();
		int[] textTextureVar = new int[1];
		int texNewW, texNewH;
		
		// create() is called on every draw and getter, so it returns at once unless something
		// flagged a rebuild.
		if (textNeedsCreate == false)
			return;
		// The flag is cleared before the empty-string exit, so a null or empty string does not try
		// to rebuild on every draw.
		textNeedsCreate = false;
		
		// if there is no string exit...
		if (textString == null || textString.length() == 0)
		{
			// With no text, the old texture is deleted and textTextureID stays 0, which makes
			// draw() return without drawing.
			trash(true, true, false);
			return;
		}
		
		// if there was a texture before, delete it
		if (textTextureID != 0)
		{
			textTextureVar[0] = textTextureID;
			// The old texture is deleted before a new id is generated, so each rebuild does not
			// leave an unused texture behind.
			textGL.gl.glDeleteTextures(1, textTextureVar, 0);
			textTextureID = 0;
		}
		
		// begin create
		StaticLayout staticLayout;
		
		// if there is no paint yet, create a new paint and set its fonts
		if (textPaint == null)
		{
			
			// The paint is built once per language. Later rebuilds only update its text size and
			// keep the typeface chosen here.
			textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.DEV_KERN_TEXT_FLAG);
			textPaint.setTextSize(textFontSize);
			
			if (textLanguage == language.LANG_BENGALI)
			{
				if (textLoadAttempted[textLanguage] == false && textLoadedFont[textLanguage] == null)
				{
					try
					{
						textLoadedFont[textLanguage] = Typeface.createFromAsset(textGL.res.getAssets(), "Fonts/Bangla.ttf");
					}
					catch (Exception e)
					{
						textLoadedFont[textLanguage] = null;
					}
				}
				if (textLoadedFont[textLanguage] != null)
					textPaint.setTypeface(textLoadedFont[textLanguage]);
			}
			else
				if (textLanguage == language.LANG_HINDI)
			{
				if (textLoadAttempted[textLanguage] == false && textLoadedFont[textLanguage] == null)
				{
					try
					{
						textLoadedFont[textLanguage] = Typeface.createFromAsset(textGL.res.getAssets(), "Fonts/aparaj.ttf");
					}
					catch (Exception e)
					{
						textLoadedFont[textLanguage] = null;
					}
				}
				if (textLoadedFont[textLanguage] != null)
					textPaint.setTypeface(textLoadedFont[textLanguage]);
			}
			else
					if (textLanguage == language.LANG_PUNJABI)
			{
				if (textLoadAttempted[textLanguage] == false && textLoadedFont[textLanguage] == null)
				{
					try
					{
						textLoadedFont[textLanguage] = Typeface.createFromAsset(textGL.res.getAssets(), "Fonts/AnmolUni.ttf");
					}
					catch (Exception e)
					{
						textLoadedFont[textLanguage] = null;
					}
				}
			}
			// Marked for every language, including ones with no special font, so a failed asset
			// load is not retried on every later create().
			textLoadAttempted[textLanguage] = true;
			// Language 15 sets no typeface inside its branch and relies on this shared check.
			if (textLoadedFont[textLanguage] != null)
				textPaint.setTypeface(textLoadedFont[textLanguage]);
		}
		else
		{
			textPaint.setTextSize(textFontSize);
		}
		
		// if string isn't multi line (it is, of course, single line)
		// need to get the exact size of the string
		if (!textMultiLine)
		{
			// getDesiredWidth returns a float, and the +1 keeps the truncating cast from cutting
			// off the last partial pixel.
			textWidth = (int) StaticLayout.getDesiredWidth(textString, textPaint) + 1;
		}
		
		// get a layout object for a given string, paint, and desired width (which was measured just above if single line string)
		staticLayout = new StaticLayout(textString, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
		
		// top of bounding box from the font ascent
		textBoundsTempSize.top = (int) textPaint.ascent();
		
		// left of bounding box
		textBoundsTempSize.left = 0;
										
		// find bottom of bounding box (one extra pixel so descenders are not cut off)
		textBoundsTempSize.bottom = textBoundsTempSize.top + staticLayout.getHeight() + 1;
		
		// find right of bounding box (one extra pixel as well)
		textBoundsTempSize.right = textBoundsTempSize.left + staticLayout.getWidth() + 1;
		
		// find ascent and descent
		textAscent = -textBoundsTempSize.top;
		// Paint.ascent() is negative, so the top is above the baseline. For example, ascent -19
		// and layout height 25 give top -19, bottom 7, textAscent 19 and textDescent 7.
		textDescent = textBoundsTempSize.bottom;
		
		// override these sizes if we are specified to have a fixed width and height
		if (textMultiLine)
		{
			// first do height; the top stays as is, since multi-line strings scroll vertically
			textMultiHeight = textBoundsTempSize.height();
			textBoundsTempSize.bottom = textBoundsTempSize.top + textHeight;
			// the right side is the fixed width; anything beyond is clipped when rendered, the clipping width is specified in draw.
			textBoundsTempSize.right = textBoundsTempSize.left + textWidth;
		}
		
		// copy the sizes to real bounds for drawing, note: real bounds should be considered read only from here on in!
		textRealBounds.set(textBoundsTempSize);
		
		// By default the texture is exactly the text size. It is only padded when power-of-two
		// sizes are required.
		texNewW = textBoundsTempSize.width();
		texNewH = textBoundsTempSize.height();
		
		// without support for non power of 2 textures, inflate the texture bounds to the next power of 2
		if (textGL.glCapability(myGL.CAP_NON_POT_TEXTURE) == false)
		{
			// Each side is rounded up to the next power of two, with a minimum of 64. For example,
			// 150 x 40 becomes 256 x 64. Anything above 2048 becomes 4096 even if it is larger,
			// and the clamp below trims it.
			if (textBoundsTempSize.width() <= 64)
			{
				texNewW = 64;
			}
			else
				if (textBoundsTempSize.width() <= 128)
			{
				texNewW = 128;
			}
			else
					if (textBoundsTempSize.width() <= 256)
			{
				texNewW = 256;
			}
			else
						if (textBoundsTempSize.width() <= 512)
			{
				texNewW = 512;
			}
			else
							if (textBoundsTempSize.width() <= 1024)
			{
				texNewW = 1024;
			}
			else
								if (textBoundsTempSize.width() <= 2048)
			{
				texNewW = 2048;
			}
			else
			{
				texNewW = 4096;
			}
			
			if (textBoundsTempSize.height() <= 64)
			{
				texNewH = 64;
			}
			else
				if (textBoundsTempSize.height() <= 128)
			{
				texNewH = 128;
			}
			else
					if (textBoundsTempSize.height() <= 256)
			{
				texNewH = 256;
			}
			else
						if (textBoundsTempSize.height() <= 512)
			{
				texNewH = 512;
			}
			else
							if (textBoundsTempSize.height() <= 1024)
			{
				texNewH = 1024;
			}
			else
								if (textBoundsTempSize.height() <= 2048)
			{
				texNewH = 2048;
			}
			else
			{
				texNewH = 4096;
			}
		}
		
		// if the specified sizes are greater than the texture size, clamp them and the real bounds
		if (textWidth > texNewW)
		{
			textWidth = texNewW;
			textRealBounds.right = textRealBounds.left + texNewW;
		}
		if (textHeight > texNewH)
		{
			textHeight = texNewH;
			textRealBounds.bottom = textRealBounds.top + texNewH;
		}
		
		// change the height and width of the texture that is being used
		textBoundsTempSize.right = textBoundsTempSize.left + texNewW;
		textBoundsTempSize.bottom = textBoundsTempSize.top + texNewH;
		
		// if the texture is bigger than the texture bounds, grow the bounds and drop the old bitmap
		if (textBoundsTempSize.width() > textTextureBounds.width() || textBoundsTempSize.height() > textTextureBounds.height())
		{
			textTextureBounds.set(textBoundsTempSize);
			
			// recycle() frees the pixel memory now instead of waiting for the garbage collector,
			// since a larger bitmap is allocated next.
			if (textBitmap != null)
				textBitmap.recycle();
			textBitmap = null;
			textCanvas = null;
		}
		
		// calculate and set the texture coordinates for OpenGL mapping
		textArrayTexCoord[0] = 0.0f;
		textArrayTexCoord[1] = (float) textScrollPos / (float) textTextureBounds.height();
		// The right and bottom coordinates are the used fraction of the texture. For example, real
		// bounds of 150 x 40 in a 256 x 64 texture give 0.586 and 0.625.
		textArrayTexCoord[2] = (float) textRealBounds.width() / (float) textTextureBounds.width();
		textArrayTexCoord[3] = textArrayTexCoord[1];
		textArrayTexCoord[4] = textArrayTexCoord[2];
		textArrayTexCoord[5] = (float) textRealBounds.height() / (float) textTextureBounds.height();
		textArrayTexCoord[6] = 0.0f;
		textArrayTexCoord[7] = textArrayTexCoord[5];
		
		// either reuse the old bitmap cleared to transparent, or create a new one of the texture size
		if (textBitmap == null)
		{
			// ALPHA_8 stores only coverage, so the paint color does not matter. The visible color
			// comes from glColor4f in draw().
			textBitmap = Bitmap.createBitmap(textTextureBounds.width(), textTextureBounds.height(), textBMConfig);
		}
		else
		{
			// A reused bitmap still holds the previous text and must be cleared to transparent
			// before drawing again.
			textBitmap.eraseColor(0);
		}
		
		// either use old temp canvas, or create a new one
		if (textCanvas == null)
		{
			textCanvas = new Canvas(textBitmap);
		}
		else
		{
			// The canvas is pointed at the bitmap again, because the bitmap may have been replaced
			// above.
			textCanvas.setBitmap(textBitmap);
		}
		
		// no density scaling when drawing
		textCanvas.setDensity(0);
		
		if (textMultiLine)
		{
			// for tall textures the drawing is shifted down by one pixel so the bottom line is not cut off
			if (textTextureBounds.height() >= 1024)
			{
				textCanvas.save();
				textCanvas.translate(0.0f, 1.0f);
				staticLayout.draw(textCanvas);
				textCanvas.restore();
			}
			else
			{
				staticLayout.draw(textCanvas);
			}
			if (textMultiHeading)
			{
				// The underline sits a third of the font size below the first line's nominal
				// height. Integer division applies, so font size 24 puts it at y 32.
				textCanvas.drawLine(0.0f, textFontSize + textFontSize / 3, textWidth - 0.0f, textFontSize + textFontSize / 3, textPaint);
			}
		}
		// single line, draw the layout directly
		else
		{
			staticLayout.draw(textCanvas);
		}
		
		// generate a new texture, store its id, bind it, set it up
		GL10 lgl = textGL.gl;
		lgl.glGenTextures(1, textTextureVar, 0);
		textTextureID = textTextureVar[0];
		lgl.glBindTexture(GL10.GL_TEXTURE_2D, textTextureID);
		// Nearest filtering keeps glyph pixels sharp at scale 1. Clamping stops edge texels from
		// wrapping in from the opposite side.
		lgl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		lgl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		lgl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		lgl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		// upload the rendered bitmap into the texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textBitmap, 0);
		
		// unless this is a dynamic string, throw away the render bitmap and canvas
		if (textDynamic == false)
		{
			// A non-dynamic string drops its bitmap and canvas once uploaded. A later rebuild
			// allocates them again.
			trash(false, true, false);
		}
	}
	
	/**
	 * Dispose of memory/textures when the string is no longer needed. After this has been called none of the other instance methods should be used.
	 */
	public void dispose()
	{
		trash(true, true, true);
		
		if (textRealBounds != null)
			textRealBounds = null;
		if (textTextureBounds != null)
			textTextureBounds = null;
		
		if (textRGBAColor != null)
			textRGBAColor = null;
		if (textUseColor != null)
			textUseColor = null;
		if (textArrayVertex != null)
			textArrayVertex = null;
		if (textArrayTexCoord != null)
			textArrayTexCoord = null;
		if (textArrayIndice != null)
			textArrayIndice = null;
		
		textGL = null;
	}
	
	// -------------------------
	// Drawing methods
	// -------------------------
	
	/**
	 * Draw this string/texture to the screen. Drawn at left, bottom position, same font size and color that it was created with.
	 * 
	 * @param x
	 *            X position for drawing to start from.
	 * @param y
	 *            Y position for drawing to start from.
	 */
	public void draw(int x, int y)
	{
		this.draw(x, y, 0, 0.0f, null);
	}
	
	/**
	 * Draw this string/texture to the screen. Drawn at left, bottom position, same font size that it was created with, using a specified color.
	 * 
	 * @param x
	 *            X position for drawing to start from.
	 * @param y
	 *            Y position for drawing to start from.
	 * @param color
	 *            Float array of colors, floats between 0 and 1 for the RGBA colors, e.g. 0.5, 0.0, 0.5, 1.0 would draw purple, 0.0, 0.0, 0.0, 0.0 would
	 *            render transparent.
	 */
	public void draw(int x, int y, float[] color)
	{
		this.draw(x, y, 0, 0.0f, color);
	}
	
	/**
	 * Draw this string/texture to the screen. Drawn at left, bottom position, scaled to a specified font size.
	 * 
	 * @param x
	 *            X position for drawing to start from.
	 * @param y
	 *            Y position for drawing to start from.
	 * @param sizeScale
	 *            The font size to draw at. At 0.0, or at the size the string was created with, no scaling is done. The string is scaled by this size
	 *            divided by the created font size (remember bigger = blurrier).
	 */
	public void draw(int x, int y, float sizeScale)
	{
		this.draw(x, y, 0, sizeScale, null);
	}
	
	/**
	 * Draw this string/texture to the screen. Drawn at left, bottom position, scaled to a specified font size, using a specified color.
	 * 
	 * @param x
	 *            X position for drawing to start from.
	 * @param y
	 *            Y position for drawing to start from.
	 * @param sizeScale
	 *            The font size to draw at. At 0.0, or at the size the string was created with, no scaling is done. The string is scaled by this size
	 *            divided by the created font size (remember bigger = blurrier).
	 * @param color
	 *            Float array of colors, floats between 0 and 1 for the RGBA colors, e.g. 0.5, 0.0, 0.5, 1.0 would draw purple, 0.0, 0.0, 0.0, 0.0 would
	 *            render transparent.
	 */
	public void draw(int x, int y, float sizeScale, float[] color)
	{
		this.draw(x, y, 0, sizeScale, color);
	}
	
	/**
	 * Draw this string/texture to the screen. Drawn at left, bottom position, scaled to a specified font size, using a specified color, with the
	 * ability to clip the string if too long.
	 * 
	 * @param x
	 *            X position for drawing to start from (specific to the bottom left of this texture string).
	 * @param y
	 *            Y position for drawing to start from.
	 * @param clipWidth
	 *            The width at which to clip the string. For example, if this string is 50px wide, and you only wanted to display 10 px of it, you could
	 *            specify 10 as a clipWidth, to display the first 10 pixels of a string.
	 * @param sizeScale
	 *            The font size to draw at. At 0.0, or at the size the string was created with, no scaling is done. The string is scaled by this size
	 *            divided by the created font size (remember bigger = blurrier).
	 * @param color
	 *            Float array of colors, floats between 0 and 1 for the RGBA colors, e.g. 0.5, 0.0, 0.5, 1.0 would draw purple, 0.0, 0.0, 0.0, 0.0 would
	 *            render transparent.
	 */
	public void draw(int x, int y, int clipWidth, float sizeScale, float[] color)
	{
		// A null color means the stored font color, so setFontColor() takes effect on the next
		// draw that passes no color.
		if (color == null)
			color = textRGBAColor;
		if (textUseColor[0] != color[0] || textUseColor[1] != color[1] || textUseColor[2] != color[2] || textUseColor[3] != color[3])
		{
			textUseColor[0] = color[0];
			textUseColor[1] = color[1];
			textUseColor[2] = color[2];
			textUseColor[3] = color[3];
		}
		
		// Any pending rebuild, for example after setString or setFontSize, happens here on first
		// use.
		create();
		if (textTextureID == 0)
			return;
		
		// the size scale is only good for sizes different from the size the texture was made at
		if (sizeScale == textFontSize)
			sizeScale = 0.0f;
			
		textGL.gl.glPushMatrix();
		textGL.gl.glTranslatef(x, y - textScrollPos, 0.0f);
		
		// only scale if the sizeScale is different then the size the texture was made in
		if (sizeScale != 0.0f)
		{
			// The scale is relative to the created size. For example, a string made at 20 and
			// drawn at 30 is scaled by 1.5.
			textGL.gl.glScalef(sizeScale / textFontSize, sizeScale / textFontSize, 0.0f);
		}
		
		textGL.gl.glBindTexture(GL10.GL_TEXTURE_2D, textTextureID);
		textGL.gl.glColor4f(textUseColor[0], textUseColor[1], textUseColor[2], textUseColor[3]);
		
		textGL.gl.glEnable(GL10.GL_TEXTURE_2D);
		textGL.gl.glEnable(GL10.GL_BLEND);
		textGL.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// The top edge gets textScrollPos added while the matrix was shifted by minus
		// textScrollPos, so the top stays at y plus the bounds top and only the bottom edge rises.
		// This keeps a one-to-one pixel match with the texture V start that setScrollPos moved
		// down by the same amount.
		textArrayVertex[0] = textRealBounds.left + 0;
		textArrayVertex[1] = textRealBounds.top + 0 + textScrollPos;
		if (clipWidth > 0 && textRealBounds.right > clipWidth)
		{
			textArrayVertex[2] = 0 + clipWidth;
		}
		else
		{
			textArrayVertex[2] = textRealBounds.right + 0;
		}
		textArrayVertex[3] = textArrayVertex[1];
		textArrayVertex[4] = textArrayVertex[2];
		textArrayVertex[5] = textRealBounds.bottom + 0;
		textArrayVertex[6] = textArrayVertex[0];
		textArrayVertex[7] = textArrayVertex[5];
		
		textGL.glVertexPointer(2, GL10.GL_FLOAT, 0, textArrayVertex, 8);
		textGL.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		textGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textArrayTexCoord, 8);
		textGL.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		textGL.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_SHORT, textArrayIndice);
		textGL.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		textGL.gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		// Texturing and blending are switched off, and the blend function is set back to ONE,
		// ZERO, so later drawing is not blended with this state.
		textGL.gl.glDisable(GL10.GL_TEXTURE_2D);
		textGL.gl.glDisable(GL10.GL_BLEND);
		textGL.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
		textGL.gl.glPopMatrix();
	}
	
	// --------------------
	// Get methods
	// --------------------
	
	/**
	 * Get the ascent of the string. Ascent is the distance in pixels between the baseline and the top of the font.
	 */
	public int getAscent()
	{
		create();
		return textAscent;
	}
	
	/**
	 * Get the width of the string up to the character index specified.
	 * 
	 * @param index
	 *            Index of character in the string.
	 * 
	 * @return Width of the string up to the specified character index.
	 */
	public int getCharOffset(int index)
	{
		int result;
		
		// An index at or past the end returns the full width, and index 0 measures an empty range.
		if (index >= textString.length())
		{
			result = getWidth();
		}
		else
		{
			// The paint is created lazily in create(), so it must run before textPaint is used.
			create();
			Rect boundsTemp = new Rect();
			// getTextBounds measures the drawn pixels of the prefix, not its advance width.
			textPaint.getTextBounds(textString, 0, index, boundsTemp);
			result = boundsTemp.width();
		}
		
		return result;
	}
	
	/**
	 * Get the descent of the string, the bottom of its bounding box relative to the baseline.
	 */
	public int getDescent()
	{
		create();
		return textDescent;
	}
	
	/**
	 * Get the height of this string. This is the absolute height not just the top height plus the bottom height, unlike getAscent and getDescent.
	 * 
	 * @return Actual height of the string in pixels.
	 */
	public int getHeight()
	{
		create();
		// Multi-line strings report their full wrapped height, not the fixed visible box.
		return textMultiLine ? textMultiHeight : textRealBounds.height();
	}
	
	/**
	 * Get the texture coordinates of the String.
	 * 
	 * @param coords
	 *            float array of at least 8 elements that receives the bounding box of the String.
	 */
	public void getTexCoord(float[] coords)
	{
		create();
		for (int a = 0; a < 8; a++)
		{
			coords[a] = textArrayTexCoord[a];
		}
	}
	
	/**
	 * Get the ID of the texture that is being used to render the text.
	 * 
	 * @param takeIt
	 *            toggle to actually "take" the texture. Once taken, this string forgets the texture and creates a new one when next needed. So, a texture
	 *            passed to you must be deleted when no longer needed, if this is ever set to true.
	 * 
	 * @return ID of this string's texture.
	 */
	public int getTexture(boolean takeIt)
	{
		create();
		int result = textTextureID;
		if (takeIt)
		{
			// The id is forgotten but not deleted, so the caller now owns the texture. The next
			// use builds a fresh one.
			textTextureID = 0;
			textNeedsCreate = true;
		}
		return result;
	}
	
	/**
	 * Get the width of the string.
	 * 
	 * @return Actual width of the string in pixels.
	 */
	public int getWidth()
	{
		create();
		return textRealBounds.width();
	}
	
	// --------------------
	// Set methods
	// --------------------
	
	/**
	 * Set the font color to draw the string at.
	 * 
	 * @param color
	 *            Float array of colors, floats between 0 and 1 for the RGBA colors, e.g. 0.5, 0.0, 0.5, 1.0 would draw purple, 0.0, 0.0, 0.0, 0.0 would
	 *            render transparent.
	 */
	public void setFontColor(float[] color)
	{
		if (color != null)
		{
			textRGBAColor[0] = color[0];
			textRGBAColor[1] = color[1];
			textRGBAColor[2] = color[2];
			textRGBAColor[3] = color[3];
		}
	}
	
	/**
	 * Set the font size to draw the string at. This will result in a new texture being created.
	 * 
	 * @param fontSize
	 *            Number that represents the desired font size.
	 */
	public void setFontSize(int fontSize)
	{
		if (fontSize != textFontSize)
		{
			textFontSize = fontSize;
			textNeedsCreate = true;
		}
	}
	
	/**
	 * Set the language to draw the string with. Some languages use a special font loaded from the assets. This will result in a new texture being
	 * created.
	 * 
	 * @param language
	 *            Number that represents the desired language.
	 */
	public void setLanguage(int language)
	{
		if (language != textLanguage)
		{
			textLanguage = language;
			textPaint = null;
			textNeedsCreate = true;
		}
	}
	
	/**
	 * Set the scroll position of the String. If the string is a multi-line string and this method is used, note that the top of the string can only be
	 * displace up to the height of the bounding box.
	 * 
	 * @param pos
	 *            Position you wish to move to.
	 */
	public void setScrollPos(int pos)
	{
		textScrollPos = pos;
		// V coordinate of the two top vertices as a fraction of the whole texture height. For
		// example, pos 32 in a texture 256 high gives 0.125.
		textArrayTexCoord[1] = textArrayTexCoord[3] = ((float) pos / (float) textTextureBounds.height());
	}
	
	/**
	 * Set the string that is used to create the texture.
	 * 
	 * @param string
	 *            String to use
	 */
	public void setString(String string)
	{
		if (string == null)
		{
			if (textString != null)
			{
				textString = null;
				textNeedsCreate = true;
			}
			return;
		}
		
		if (textString == null)
		{
			textNeedsCreate = true;
		}
		else
			if (textString.length() != string.length())
		{
			textNeedsCreate = true;
		}
		else
				if (textString.startsWith(string))
		{
			return;
		}
		else
		{
			textNeedsCreate = true;
		}
		
		textString = string;
	}
	
	/**
	 * Delete the texture, the render bitmap and canvas, and/or the string to be rendered. The texture may be recreated using a call to create() or any
	 * draw method, as long as the string is kept.
	 * 
	 * @param texture
	 *            True to trash the texture
	 * @param bitmap
	 *            True to trash the canvas and bitmap.
	 * @param string
	 *            True to trash the String
	 */
	public void trash(boolean texture, boolean bitmap, boolean string)
	{
		int[] textTextureVar = new int[1];
		if (string)
		{
			if (textString != null)
				textString = null;
		}
		if (texture && textTextureID != 0)
		{
			textTextureVar[0] = textTextureID;
			textGL.gl.glDeleteTextures(1, textTextureVar, 0);
			textTextureID = 0;
			// Only an actual texture deletion forces a rebuild. Trashing just the bitmap leaves
			// the existing texture usable.
			textNeedsCreate = true; // trashed the texture, so the create() method better recreate
		}
		if (bitmap)
		{
			// Only the references are dropped here, with no recycle(). The memory is reclaimed by
			// the garbage collector.
			textBitmap = null;
			textCanvas = null;
		}
	}
}
