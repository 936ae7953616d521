/*
 * Wraps a platform texture together with what it needs to load lazily from a path and a file name,
 * given directly or built from a numeric resource id. A holder calls load, which tries the texture
 * at most once until unload resets the attempt flags, and then calls bind and unbind around
 * drawing. Width and height are filled in only after a successful load. setNewResource swaps the
 * file and unloads, so the next load reads the new one. dispose unloads, releases the texture and
 * clears the names, after which load does nothing because the texture is null.
 */
package app.tools;

import app.platform.tools.myGL;
import app.platform.tools.myTexture;

public class image {
	private myTexture texture;
	public int width;
	public int height;
	public boolean attemptedToLoad;
	public boolean succeededToLoad;
	public String pathName;
	public String fileName;
	public int resIndex;
	public boolean smoothScaling;
	public boolean repeating;
	public boolean useMipmap;
	
	public image(myGL gl, String resPath, int resId, boolean smooth, boolean repeat, boolean mipmap) {
		width = 0;
		height = 0;
		attemptedToLoad = false;
		succeededToLoad = false;
		resIndex = resId;
		smoothScaling = smooth;
		repeating = repeat;
		useMipmap = mipmap;
		texture = new myTexture(gl);
		pathName = resPath;
		fileName = "b" + Integer.toString(resId) + ".png";
	}

	public image(myGL gl, String resPath, String resFile, boolean smooth, boolean repeat, boolean mipmap) {
		width = 0;
		height = 0;
		attemptedToLoad = false;
		succeededToLoad = false;
		resIndex = 0;
		smoothScaling = smooth;
		repeating = repeat;
		useMipmap = mipmap;
		texture = new myTexture(gl);
		pathName = resPath;
		fileName = resFile;
	}
	
	/**
	 * Wraps an already created texture, so the image counts as already attempted and loaded from
	 * the start. A null texture yields an image that reports a failed load.
	 */
	public image(myTexture tex) {
		width = 0;
		height = 0;
		attemptedToLoad = false;
		succeededToLoad = false;
		resIndex = 0;
		smoothScaling = true;
		if (tex != null) {
			repeating = tex.textureIsTileable();
			useMipmap = tex.textureUsesMipmap();
		}
		else {
			repeating = false;
			useMipmap = false;
		}
		texture = tex;
		pathName = null;
		fileName = null;
		attemptedToLoad = true;
		if (tex != null) {
			succeededToLoad = true;
			width = tex.textureGetWidth(true);
			height = tex.textureGetHeight(true);
		}
		else
			succeededToLoad = false;
	}
	
	public void bind() {
		if (texture != null)
			texture.textureBind();
	}
	
	public void dispose() {
		unload();
		if (texture != null) {
			texture.dispose();
			texture = null;
		}
		if (pathName != null)
			pathName = null;
		if (fileName != null)
			fileName = null;
	}
	
	public boolean hasAlphaChannel() {
		return (texture == null) ? false : texture.textureHasAlphaChannel();
	}

	public boolean isPremultiplied() {
		return (texture == null) ? false : texture.textureIsPremultiplied();
	}

	public void load() {
		if ((resIndex >= 0) || (fileName != null)) {
			// attemptedToLoad is set before loading, so a failed load is not retried until unload
			// clears the flag.
			if ((!attemptedToLoad) && (texture != null) && (texture.textureCanLoad())) {
				attemptedToLoad = true;
				// Resource 19878 is stored as a JPEG.
				if (resIndex == 19878) {
					succeededToLoad = texture.textureLoad(pathName, "b" + Integer.toString(resIndex) + ".jpg", smoothScaling, repeating, useMipmap);
				}
				else {
					succeededToLoad = texture.textureLoad(pathName, fileName, smoothScaling, repeating, useMipmap);
				}
				if (succeededToLoad) {
					width = texture.textureGetWidth(true);
					height = texture.textureGetHeight(true);
				}
			}
		}
	}
	
	/**
	 * Unloading first matters because load skips any image it has already attempted.
	 */
	public void setNewResource(int resId) {
		if (resId != resIndex) {
			unload();
			resIndex = resId;
			fileName = "b" + Integer.toString(resId) + ".png";
		}
	}

	public void unbind() {
		if (texture != null)
			texture.textureUnbind();
	}
	
	public void unload() {
		if (texture != null)
			texture.textureUnload();
		attemptedToLoad = false;
		succeededToLoad = false;		
	}
}
