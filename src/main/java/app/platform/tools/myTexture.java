package app.platform.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class myTexture {

	/* owner */
	private myGL		textureGL;
	/* bitmap canvas */
	private Canvas		bmCanvas;

	/* texture data */
	private int			textureID;
	private Bitmap		textureBitmap;
	private int[]		texturePixels;
	private int 		textureWidth, textureHeight,
						textureRealWidth, textureRealHeight;
	private boolean		hasAlphaChannel, preMultiplied, tileable, mipmapUsed;

	/* ========== ========== ========== ========== ========== */
	/* constructor */
	/* ========== ========== ========== ========== ========== */

	public myTexture(myGL owner) {
		/* pointer to owner to get GL and assets */
		textureGL = owner;

		/* clear bitmap canvas */
		bmCanvas = null;

		/* clear texture properties */
		textureID = 0;
		textureBitmap = null;
		texturePixels = null;
		textureWidth = textureHeight = 0;
		textureRealWidth = textureRealHeight = 0;
		hasAlphaChannel = preMultiplied = tileable = mipmapUsed = false;
	}

	/* ========== ========== ========== ========== ========== */
	/* special methods */
	/* ========== ========== ========== ========== ========== */

	private static Bitmap bitmapScale(Bitmap OrigBitmap,
					int wd, int hg, boolean useFiltering) {

		/* resize bitmap in halving steps */
		Bitmap oBmp = OrigBitmap,
				tBmp, sBmp = OrigBitmap;
		// The original is never recycled, but every intermediate step is. With filtering, sizes
		// halve each pass but never drop below the target: 1000x600 to 100x100 runs 500x300,
		// 250x150, 125x100, 100x100. A target larger than the source is reached in one pass, as is
		// any target without filtering.
		int width = OrigBitmap.getWidth(), height = OrigBitmap.getHeight();
		do {
			if(useFiltering) {
				width /= 2;
				if(width < wd) width = wd;
				height /= 2;
				if(height < hg) height = hg;
			} else {
				width = wd;
				height = hg;
			}
			tBmp = Bitmap.createScaledBitmap(sBmp, width, height, true);
			if(sBmp != oBmp) {
				sBmp.recycle();
			}
			sBmp = tBmp;
		} while((width != wd) || (height != hg));

		/* return scaled bitmap */
		return(tBmp);
	}

	/**
	 * Uploads level 0 from OrigBitmap, then each smaller level scaled from the previous one,
	 * halving each axis but never below 1, until a 1x1 level is uploaded. For example, 8x2 uploads
	 * 8x2, 4x1, 2x1 and 1x1 as levels 0 to 3. The texture must already be bound, and OrigBitmap is
	 * not recycled.
	 */
	private static void generateMipmaps(Bitmap OrigBitmap) {

		int level = 0, width = OrigBitmap.getWidth(),
						height = OrigBitmap.getHeight();
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, OrigBitmap, 0);
		boolean done = false;
		Bitmap oBmp = OrigBitmap,
				tBmp, sBmp = OrigBitmap;
		do {

			/* create resized bitmap */
			if(width > 1) {
				width /= 2;
			}
			if(height > 1) {
				height /= 2;
			}
			level++;
			if((width == 1) && (height == 1)) {
				done = true;
			}
			tBmp = bitmapScale(sBmp, width, height, true);

			/* convert to GL texture */
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, tBmp, 0);

			/* release temporary resized bitmap */
			if(sBmp != oBmp) {
				sBmp.recycle();
			}
			sBmp = tBmp;

		} while(!done);

		/* release temporary resized bitmap */
		if(sBmp != oBmp) {
			sBmp.recycle();
		}
	}

	public void bitmapApplyProcess(
					double[] adjustColor, boolean adjustHSL,
					myTexture alphaBitmap, float[] alphaColor) {

		/* probable slow bitmap pixel operations! */

		if(textureBitmap == null) {
			return;
		}

		/* determine adjust parameters */
		boolean cIncompat = false;
		// Only ARGB_8888 is read from raw memory. Any other format goes through getPixels, which
		// yields ARGB ints.
		if(textureBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			cIncompat = true;
		}
		// A non-ARGB_8888 alpha bitmap also forces the getPixels path, so both arrays share one
		// layout.
		if(alphaBitmap != null) {
			if(alphaBitmap.textureBitmap != null) {
				if(alphaBitmap.textureBitmap.getConfig()
								!= Bitmap.Config.ARGB_8888) {
					cIncompat = true;
				}
			}
		}
		// A null alphaColor leaves all four entries at 0, which turns the alpha step off below.
		double[] alpha_rgb = new double[4];
		if(alphaColor != null) {
			for(int i=0; i<4; i++) {
				alpha_rgb[i] = alphaColor[i];
			}
		} else {
			alpha_rgb[0] = alpha_rgb[1] =
			alpha_rgb[2] = alpha_rgb[3] = 0.0;
		}
		double hue = 0.0, sat = 0.0, lum = 0.0, alpha = 1.0;
		boolean adjustColor_used = false, adjustHSL_used = false;
		if(adjustColor != null) {
			hue = adjustColor[0];
			sat = adjustColor[1];
			lum = adjustColor[2];
			alpha = adjustColor[3];
			adjustColor_used = true;
			adjustHSL_used = adjustHSL;
		}
		boolean alpha_used = false;
		if(alphaBitmap != null) {
			// The fourth alphaColor entry is the overlay strength. At 0 the step is skipped even
			// with an alpha bitmap.
			if(alpha_rgb[3] != 0.0) {
				alpha_used = true;
			}
		}

		/* read pixels of texture bitmap */
		int pxc = textureBitmap.getWidth()*textureBitmap.getHeight();
		int pxw = 0, pxp = 0, pxrow = 0;
		int[] px = null;
		IntBuffer tBuf = null;
		if(cIncompat) {

			/* pixels are read as ARGB */
			pxw = textureBitmap.getWidth();
			px = new int[textureBitmap.getHeight()*pxw];
			textureBitmap.getPixels(px, 0, pxw,
							0, 0, textureBitmap.getWidth(),
									textureBitmap.getHeight());
			pxrow = 0;

		} else {

			/* pixels are read from raw memory with red and blue swapped;
			 * rows may be padded */
			pxw = textureBitmap.getRowBytes()/4;
			tBuf = IntBuffer.allocate(textureBitmap.getHeight()*pxw);
			tBuf.rewind();
			textureBitmap.copyPixelsToBuffer(tBuf);
			px = tBuf.array();
			// These are the ints left in each padded row after the visible pixels. For example,
			// rowBytes 1040 at width 256 gives 260-256 = 4 to skip.
			pxrow = pxw-textureBitmap.getWidth();
		}

		/* read pixels of alpha bitmap */
		Bitmap aBmp = null;
		if(alpha_used) {
			aBmp = alphaBitmap.textureBitmap;
			if(aBmp == null) {
				alpha_used = false;
			}
		}
		int pxap = 0, pxarow = 0;
		int[] pxa = null;
		// The alpha bitmap is walked with the texture's own column counter, so it must have the
		// texture's width and at least as many rows to stay aligned and in range. Green lies in
		// bits 8 to 15 in both the ARGB and the swapped layout, so the same mask reads it on
		// either path.
		if(alpha_used && cIncompat) {
			int aw = aBmp.getWidth();
			pxa = new int[aBmp.getHeight()*aw];
			aBmp.getPixels(pxa, 0, aw,
						0, 0, aBmp.getWidth(), aBmp.getHeight());
		} else if(alpha_used) {
			int aw = aBmp.getRowBytes()/4;
			IntBuffer paBuf = IntBuffer.allocate(aBmp.getHeight()*aw);
			paBuf.rewind();
			aBmp.copyPixelsToBuffer(paBuf);
			pxa = paBuf.array();
			pxarow = aw-aBmp.getWidth();
		}

		/* determine processing parameters */
		boolean alpha_blends = false;
		if(alpha != 1.0) {
			alpha_blends = true;
		}
		// This is the weight of the original color mixed back in after adjusting. Alpha 1 keeps
		// only the adjusted color; alpha 0 restores the original.
		double alpha_fade = 1.0-alpha;
		double[] hsl_rgb = null;
		if(adjustHSL_used) {
			hsl_rgb = new double[3];
		}
		// With lum -0.25, channels are scaled by 0.75. With lum 0.25, 0.2 maps to 1-(0.8*0.75) =
		// 0.4, pulling toward white.
		double bri_neg = 1.0+lum, bri_pos = 1.0-lum;

		/* process bitmap */
		double pr = 0.0, pg = 0.0, pb = 0.0,
				porgb_r = 0.0, porgb_g = 0.0, porgb_b = 0.0;
		double maxc = 0.0, minc = 0.0, dlt = 0.0, hv = 0.0, slum = 0.0;
		int pocol = 0;
		for(int cntc=0; cntc<pxc; cntc++) {

			/* determine original color */
			if(cIncompat) {
				porgb_r = ((px[pxp] & 0xff0000) >> 16)/255.0;
				porgb_g = ((px[pxp] & 0xff00) >> 8)/255.0;
				porgb_b = (px[pxp] & 0xff)/255.0;
			} else {
				porgb_b = ((px[pxp] & 0xff0000) >> 16)/255.0;
				porgb_g = ((px[pxp] & 0xff00) >> 8)/255.0;
				porgb_r = (px[pxp] & 0xff)/255.0;
			}
			pr = porgb_r;
			pg = porgb_g;
			pb = porgb_b;

			/* determine adjusted color */
			if(adjustColor_used) {
				// In HSL mode only the pixel's lightness survives. Hue and saturation are replaced
				// by the given values, not shifted.
				if(adjustHSL_used) {

					/* get luma = (max + min)/2 */
					if(pr > pg) {
						if(pr > pb) {
							maxc = pr;
							minc = (pg < pb) ? pg : pb;
						} else {
							maxc = pb;
							minc = (pr < pg) ? pr : pg;
						}
					} else if(pg > pb) {
						maxc = pg;
						minc = (pr < pb) ? pr : pb;
					} else {
						maxc = pb;
						minc = (pr < pg) ? pr : pg;
					}
					slum = (maxc+minc)/2.0;
					// Lightness is pushed toward black or white the same way as the brightness
					// factors.
					if(lum < 0.0) {
						slum *= 1.0+lum;
					} else if(lum > 0.0) {
						slum = 1.0-((1.0-slum)*(1.0-lum));
					}

					/* saturation and hue:
					 *	var_2 = ( l < 0.5 ) ? l * ( 1 + s ) : ( l + s ) - ( l * s )
					 *	var_1 = 2 * l - var_2
					 *	each channel from hue offset by +1/3, 0, -1/3 */
					if(sat != 0.0) {
						double var2, var1;
						if(slum < 0.5) {
							var2 = slum*(1.0+sat);
						} else {
							var2 = slum+sat-slum*sat;
						}
						var1 = 2.0*slum-var2;

						/* channels are temporarily hue fractions */
						hv = hue/360.0;
						hsl_rgb[0] = 1.0/3.0+hv;
						hsl_rgb[1] = hv;
						hsl_rgb[2] = hv-1.0/3.0;
						// One add or subtract of 1 brings each fraction into 0 to 1 when hue is
						// within 0 to 360.
						for(int j=0; j<3; j++) {
							if(hsl_rgb[j] < 0.0) {
								hsl_rgb[j] += 1.0;
							} else if(hsl_rgb[j] > 1.0) {
								hsl_rgb[j] -= 1.0;
							}
							if(hsl_rgb[j]*6.0 < 1.0) {
								hsl_rgb[j] = (var2-var1)*6.0*hsl_rgb[j]+var1;
							} else if(hsl_rgb[j]*2.0 < 1.0) {
								hsl_rgb[j] = var2;
							} else if(hsl_rgb[j]*3.0 < 2.0) {
								hsl_rgb[j] = (var2-var1)*
												((2.0/3.0)-hsl_rgb[j])*6.0+var1;
							} else {
								hsl_rgb[j] = var1;
							}
						}
						if(alpha_blends) {
							hsl_rgb[0] += (porgb_r-hsl_rgb[0])*alpha_fade;
							hsl_rgb[1] += (porgb_g-hsl_rgb[1])*alpha_fade;
							hsl_rgb[2] += (porgb_b-hsl_rgb[2])*alpha_fade;
						}
						pr = hsl_rgb[0];
						pg = hsl_rgb[1];
						pb = hsl_rgb[2];
					} else {
						// Zero saturation gives gray at the adjusted lightness.
						pg = pr = slum;
						pb = slum;
					}
				} else {

					/* apply brightness */
					if(lum < 0.0) {
						pr *= bri_neg;
						pg *= bri_neg;
						pb *= bri_neg;
					} else if(lum > 0.0) {
						pr = 1.0-((1.0-pr)*bri_pos);
						pg = 1.0-((1.0-pg)*bri_pos);
						pb = 1.0-((1.0-pb)*bri_pos);
					}

					/* get maximum and minimum color */
					if(pr > pg) {
						if(pr > pb) {
							maxc = pr;
							if(pg < pb) {
								minc = pg;
							} else {
								minc = pb;
							}
						} else {
							maxc = pb;
							if(pr < pg) {
								minc = pr;
							} else {
								minc = pg;
							}
						}
					} else if(pg > pb) {
						maxc = pg;
						if(pr < pb) {
							minc = pr;
						} else {
							minc = pb;
						}
					} else {
						maxc = pb;
						if(pr < pg) {
							minc = pr;
						} else {
							minc = pg;
						}
					}
					dlt = maxc-minc;

					/* apply hue */
					if((dlt != 0.0) && (hue != 0.0)) {

						/* get hue of color and shift it */
						if(maxc == pr) {
							// With red as maximum, the hue formula goes negative unless blue is
							// the minimum, so 360 is added to keep it in 0 to 360.
							if(minc == pb) {
								hv = 60.0*(pg-pb)/dlt;
							} else {
								hv = 60.0*(pg-pb)/dlt+360.0;
							}
						} else if(maxc == pg) {
							hv = 60.0*(pb-pr)/dlt+120.0;
						} else {
							hv = 60.0*(pr-pg)/dlt+240.0;
						}
						// Unlike HSL mode, hue here shifts the pixel's own hue. One wrap keeps the
						// result in 0 to 360 for shifts within plus or minus 360.
						hv += hue;

						/* adjust hue from 0 to 360 */
						if(hv >= 360.0) {
							hv -= 360.0;
						} else if(hv < 0.0) {
							hv += 360.0;
						}

						/* determine rgb from hue keeping maximum and minimum */
						if(hv < 60.0) {
							// Rebuilding from the new hue keeps maxc and minc, so brightness and
							// the max-min spread are unchanged. For example, pure red shifted by
							// 120 lands in the 120 to 180 band and becomes pure green.
							pr = maxc;
							pg = dlt*hv/60.0+minc;
							pb = minc;
						} else if(hv < 120.0) {
							pr = maxc-(hv-60.0)*dlt/60.0;
							pg = maxc;
							pb = minc;
						} else if(hv < 180.0) {
							pr = minc;
							pg = maxc;
							pb = (hv-120.0)*dlt/60.0+minc;
						} else if(hv < 240.0) {
							pr = minc;
							pg = maxc-(hv-180.0)*dlt/60.0;
							pb = maxc;
						} else if(hv < 300.0) {
							pr = (hv-240.0)*dlt/60.0+minc;
							pg = minc;
							pb = maxc;
						} else {
							pr = maxc;
							pg = minc;
							pb = maxc-(hv-300.0)*dlt/60.0;
						}
					}

					/* apply saturation */
					if(sat < 0.0) {

						/* move colors toward the middle of maximum and minimum */
						slum = (maxc+minc)/2.0;
						// sat -1 puts every channel on the midpoint, giving gray. At -0.5 each
						// channel's distance from it is halved.
						pr += (pr-slum)*sat;
						pg += (pg-slum)*sat;
						pb += (pb-slum)*sat;
					} else if((sat > 0.0) && (dlt != 0.0)) {

						/* spread maximum and minimum apart, limited to the range 0 to 1,
						 * and rescale the middle color */
						if(minc <= 1.0-maxc) {
							// slum holds the headroom here: the smaller of minimum-to-0 and
							// maximum-to-1, so the spread never leaves 0 to 1.
							slum = minc;
						} else {
							slum = 1.0-maxc;
						}
						// Example: (0.6, 0.4, 0.5) with sat 0.5 gives dlt 0.2, headroom 0.4 and
						// shift 0.2. Red becomes 0.8, green 0.2, and blue is rescaled to
						// (0.5-0.4)*0.6/0.2+0.2 = 0.5.
						double shift = dlt*2.0*sat;
						if(shift > slum) {
							shift = slum;
						}
						// These exact equality tests hold because maxc and minc were copied from
						// the channel values.
						if(pr == minc) {
							pr -= shift;
							if(pg == maxc) {
								pg += shift;
								pb = (pb-minc)*(pg-pr)/dlt+pr;
							} else {
								pb += shift;
								pg = (pg-minc)*(pb-pr)/dlt+pr;
							}
						} else if(pg == minc) {
							pg -= shift;
							if(pr == maxc) {
								pr += shift;
								pb = (pb-minc)*(pr-pg)/dlt+pg;
							} else {
								pb += shift;
								pr = (pr-minc)*(pb-pg)/dlt+pg;
							}
						} else {
							pb -= shift;
							if(pr == maxc) {
								pr += shift;
								pg = (pg-minc)*(pr-pb)/dlt+pb;
							} else {
								pg += shift;
								pr = (pr-minc)*(pg-pb)/dlt+pb;
							}
						}
					}
					if(alpha_blends) {
						pr += (porgb_r-pr)*alpha_fade;
						pg += (porgb_g-pg)*alpha_fade;
						pb += (porgb_b-pb)*alpha_fade;
					}
				}
			}

			/* alpha process pixel */
			if(alpha_used) {

				/* determine alpha by inverted green of alpha bitmap and alpha color */
				double blend = (255-((pxa[pxap] & 0xff00) >> 8))/255.0*alpha_rgb[3];

				/* blend */
				pr += (alpha_rgb[0]-pr)*blend;
				// Green 64 with strength 0.5 gives blend (255-64)/255*0.5, about 0.37, moving each
				// channel 37% of the way to the alpha color.
				pg += (alpha_rgb[1]-pg)*blend;
				pb += (alpha_rgb[2]-pb)*blend;

				/* shift pixel */
				pxap++;
			}

			/* write pixel */
			if(cIncompat) {
				// The original alpha byte is kept. Channels are truncated, not rounded, and must
				// stay within 0 to 1, since anything above 255 spills into the neighbouring byte.
				px[pxp] = (px[pxp] & 0xff000000)
								| ((int)(255.0*pr) << 16)
								| ((int)(255.0*pg) << 8)
								| (int)(255.0*pb);
			} else {
				px[pxp] = (px[pxp] & 0xff000000)
								| ((int)(255.0*pb) << 16)
								| ((int)(255.0*pg) << 8)
								| (int)(255.0*pr);
			}
			pxp++;

			/* update column */
			pocol++;
			// Padding is skipped only at row ends, so pxp and pxap always point at the next
			// visible pixel.
			if(pocol == textureBitmap.getWidth()) {
				pocol = 0;

				/* skip row padding */
				pxp += pxrow;
				pxap += pxarow;
			}
		}

		/* copy modified pixels to texture bitmap */
		if(cIncompat) {
			// setPixels converts the ARGB ints back into the bitmap's own format. An immutable
			// bitmap is instead replaced by a new ARGB_8888 one and recycled.
			if(textureBitmap.isMutable()) {
				textureBitmap.setPixels(px, 0, pxw,
								0, 0, textureBitmap.getWidth(),
										textureBitmap.getHeight());
			} else {
				Bitmap nBmp = Bitmap.createBitmap(px,
								textureBitmap.getWidth(),
								textureBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
				if(nBmp != null) {
					textureBitmap.recycle();
					textureBitmap = nBmp;
				}
			}
		} else {
			// The raw layout is written back exactly as it was read, so the red/blue swap cancels
			// out.
			tBuf.rewind();
			textureBitmap.copyPixelsFromBuffer(tBuf);
		}
	}

	/**
	 * Any format other than ARGB_8888 is redrawn into a new ARGB_8888 bitmap and the old one is
	 * recycled. If the new bitmap cannot be made, the old one stays.
	 */
	public void bitmapConvertToARGB() {
		/* locate texture bitmap */
		if(textureBitmap == null) {
			return;
		}
		if(textureBitmap.getConfig() !=
				Bitmap.Config.ARGB_8888) {

			/* create and copy texture to ARGB */
			Bitmap nBM = Bitmap.createBitmap(
							textureBitmap.getWidth(),
							textureBitmap.getHeight(),
							Bitmap.Config.ARGB_8888);
			if(nBM != null) {
				Canvas nC = new Canvas(nBM);
				// Density 0 keeps drawBitmap from scaling between densities.
				nC.setDensity(0);
				nC.drawBitmap(textureBitmap, 0, 0, null);

				/* insure original is destroyed and release */
				textureBitmap.recycle();

				/* correct to new compatible ARGB bitmap */
				textureBitmap = nBM;
			}
		}
	}

	public void bitmapCopyAlpha(myTexture inTexture,
					boolean frontAlpha, boolean blueIsAlpha) {

		bitmapCopyAlpha(inTexture,
						frontAlpha, blueIsAlpha, false);
	}

	/**
	 * Replaces only the alpha byte of this texture's pixels with the input's alpha or blue byte;
	 * color bits are kept. frontAlpha inverts, so blue 0x40 becomes alpha 0xBF. Pixels pair up by
	 * linear index, so rows line up only when both widths match, and only the smaller pixel count
	 * is processed.
	 */
	public void bitmapCopyAlpha(myTexture inTexture,
					boolean frontAlpha, boolean blueIsAlpha,
					boolean cachePixels) {

		/* locate in texture bitmap */
		if(inTexture == null) {
			return;
		}
		bitmapConvertToARGB();
		Bitmap inBitmap = inTexture.textureBitmap,
				outBitmap = textureBitmap;
		if((inBitmap == null) ||
				(outBitmap == null)) {
			return;
		}

		/* read input pixels */
		int count = 0;
		int[] inpx = null, outpx = null;
		count = inBitmap.getWidth()*inBitmap.getHeight();
		inpx = new int[inBitmap.getHeight()*
				inBitmap.getWidth()];
		inBitmap.getPixels(inpx, 0, inBitmap.getWidth(),
						0, 0, inBitmap.getWidth(),
								inBitmap.getHeight());

		/* obtain cached pixels from output bitmap */
		int owidth = outBitmap.getWidth(),
			oheight = outBitmap.getHeight();
		// Once cached, later calls start from this array instead of the bitmap, so anything drawn
		// into the bitmap in between is overwritten with the cached colors. bitmapMakeTexture and
		// dispose clear the cache.
		if(texturePixels != null) {
			outpx = texturePixels;
		} else {
			outpx = new int[outBitmap.getHeight()*
					outBitmap.getWidth()];
			outBitmap.getPixels(outpx, 0, outBitmap.getWidth(),
							0, 0, outBitmap.getWidth(),
									outBitmap.getHeight());
			if(cachePixels) {
				texturePixels = outpx;
			}
		}

		/* insure bounded and run pixels */
		if(owidth*oheight < count) {
			count = owidth*oheight;
		}
		if(blueIsAlpha) {

			/* alpha based on BLUE */
			if(frontAlpha) {

				/* with alpha inversion */
				for(int i=0; i<count; i++) {
					outpx[i] = (((inpx[i] & 0xff) << 24) ^ 0xff000000) |
									(outpx[i]&0x00ffffff);
				}
			} else {

				/* without alpha inversion */
				for(int i=0; i<count; i++) {
					outpx[i] = ((inpx[i] & 0xff) << 24) |
									(outpx[i]&0x00ffffff);
				}
			}
		} else {

			/* alpha based on ALPHA */
			if(frontAlpha) {

				/* with alpha inversion */
				for(int i=0; i<count; i++) {
					outpx[i] = ((inpx[i] & 0xff000000) ^ 0xff000000) |
									(outpx[i]&0x00ffffff);
				}
			} else {

				/* without alpha inversion */
				for(int i=0; i<count; i++) {
					outpx[i] = (inpx[i] & 0xff000000) |
									(outpx[i]&0x00ffffff);
				}
			}
		}

		/* copy pixels into output */
		if(outBitmap.isMutable()) {
			outBitmap.setPixels(outpx, 0, outBitmap.getWidth(),
							0, 0, outBitmap.getWidth(),
									outBitmap.getHeight());
		} else {
			Bitmap nBM = Bitmap.createBitmap(outpx,
							outBitmap.getWidth(),
							outBitmap.getHeight(),
							Bitmap.Config.ARGB_8888);
			if(nBM != null) {
				textureBitmap.recycle();
				textureBitmap = nBM;
			}
		}
	}

	/**
	 * Does the same alpha copy on raw bytes. inc and outc are bytes per pixel; inrow and outrow
	 * are row padding in bytes. The input byte sits at offset 0 of each pixel when blueIsAlpha,
	 * otherwise at its last byte, and the last byte of each output pixel is overwritten.
	 */
	public void bitmapCopyAlpha_Buffer(myTexture inTexture,
					boolean frontAlpha, boolean blueIsAlpha) {

		/* locate in texture bitmap */
		if(inTexture == null) {
			return;
		}
		bitmapConvertToARGB();
		Bitmap inBitmap = inTexture.textureBitmap,
				outBitmap = textureBitmap;
		if((inBitmap == null) ||
				(outBitmap == null)) {
			return;
		}

		/* read input pixel memory */
		int count = 0;
		byte[] inpx = null, outpx = null;
		ByteBuffer inBuf = ByteBuffer.allocate(inBitmap.getByteCount());
		inBuf.rewind();
		inBitmap.copyPixelsToBuffer(inBuf);
		count = inBitmap.getWidth()*inBitmap.getHeight();
		inpx = inBuf.array();
		int inc = inBitmap.getRowBytes()/inBitmap.getWidth();
		int inc_p;
		if(blueIsAlpha) {
			inc_p = 0;
		} else {
			inc_p = inc-1;
		}
		int inrow = inBitmap.getRowBytes()-
							inBitmap.getWidth()*inc;

		/* read output pixel memory */
		ByteBuffer outBuf = ByteBuffer.allocate(outBitmap.getByteCount());
		outBuf.rewind();
		outBitmap.copyPixelsToBuffer(outBuf);
		outpx = outBuf.array();
		int outc = outBitmap.getRowBytes()/outBitmap.getWidth();
		int outc_p = outc-1;
		int outrow = outBitmap.getRowBytes()-
					outBitmap.getWidth()*outc;
		if(outBitmap.getWidth()*
				outBitmap.getHeight() < count) {
			count = outBitmap.getWidth()*
						outBitmap.getHeight();
		}

		/* run pixels */
		int color_u = 0;
		if(frontAlpha) {

			/* with alpha inversion */
			for(int i=0; i<count; i++) {
				// Signed bytes still invert correctly because the cast keeps the low 8 bits. Input
				// 0x80 (-128) gives 383, which casts to 0x7F.
				outpx[outc_p] = (byte)(255-inpx[inc_p]);
				inc_p += inc;
				outc_p += outc;
				color_u++;
				// Row ends are counted with the output width, so both bitmaps need the same width
				// for padding to be skipped in the right place.
				if(color_u == outBitmap.getWidth()) {
					color_u = 0;
					inc_p += inrow;
					outc_p += outrow;
				}
			}
		} else {

			/* without alpha inversion */
			for(int i=0; i<count; i++) {
				outpx[outc_p] = inpx[inc_p];
				inc_p += inc;
				outc_p += outc;
				color_u++;
				if(color_u == outBitmap.getWidth()) {
					color_u = 0;
					inc_p += inrow;
					outc_p += outrow;
				}
			}
		}

		/* copy pixels into output */
		outBuf.rewind();
		outBitmap.copyPixelsFromBuffer(outBuf);
	}

	public boolean bitmapCreate(int wd, int hg) {

		/* create bitmap */
		boolean avail = false;
		if((wd > 0) && (hg > 0)) {
			textureBitmap = Bitmap.createBitmap(wd, hg, Bitmap.Config.ARGB_8888);
			if(textureBitmap != null) {
				textureWidth = textureRealWidth = wd;
				textureHeight = textureRealHeight = hg;
				avail = true;
				hasAlphaChannel = true;
				preMultiplied = true;
				tileable = mipmapUsed = false;
			}
		}
		return(avail);
	}

	public void bitmapDraw(myTexture inBitmap,
					int x, int y, int wd, int hg) {

		/* draw whole bitmap */
		bitmapDraw(inBitmap, 0, 0, 0, 0, x, y, wd, hg);
	}

	/**
	 * Zero source or destination sizes mean the full size of inBitmap. A negative destination size
	 * mirrors about (dx, dy), so the image lands on the other side: dw -100 at dx 50 covers x from
	 * 50 down to -50.
	 */
	public void bitmapDraw(myTexture inBitmap, int sx, int sy,
					int sw, int sh, int dx, int dy, int dw, int dh) {

		/* draw bitmap; negative destination size flips */

		/* fill parameters */
		if(inBitmap == null) {
			return;
		}
		if(inBitmap.textureBitmap == null) {
			return;
		}
		if(textureBitmap == null) {
			return;
		}
		if(dw == 0) {
			dw = inBitmap.textureWidth;
		}
		if(dh == 0) {
			dh = inBitmap.textureHeight;
		}
		if(sw == 0) {
			sw = inBitmap.textureWidth;
		}
		if(sh == 0) {
			sh = inBitmap.textureHeight;
		}

		/* create bitmap canvas */
		Canvas targetCanvas = null;
		if(bmCanvas != null) {
			targetCanvas = bmCanvas;
			// The locked canvas is shared, so its state is saved and then restored to undo any
			// flip.
			targetCanvas.save();
		} else {
			targetCanvas = new Canvas(textureBitmap);
			targetCanvas.setDensity(Bitmap.DENSITY_NONE);
		}

		/* create paint */
		Paint dstPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		/* handle flipping */
		if((dw < 0) && (dh < 0)) {
			dw = -dw;
			dh = -dh;
			targetCanvas.scale(-1.0f, -1.0f, dx, dy);
		} else if(dw < 0) {
			dw = -dw;
			targetCanvas.scale(-1.0f, 1.0f, dx, dy);
		} else if(dh < 0) {
			dh = -dh;
			targetCanvas.scale(1.0f, -1.0f, dx, dy);
		}

		/* draw bitmap to canvas */
		if((sx == 0) && (sy == 0) &&
				(sw == inBitmap.textureWidth) &&
					(sh == inBitmap.textureHeight) &&
						(sw == dw) && (sh == dh)) {
			// Unscaled full-image draws skip the rectangle form.
			targetCanvas.drawBitmap(inBitmap.textureBitmap, dx, dy, dstPaint);
		} else {
			targetCanvas.drawBitmap(inBitmap.textureBitmap,
							new Rect(sx, sy, sx+sw, sy+sh),
							new Rect(dx, dy, dx+dw, dy+dh),
							dstPaint);
		}

		/* restore locked bitmap canvas */
		if(bmCanvas != null) {
			targetCanvas.restore();
		}
	}

	/**
	 * Arguments come red, green, blue, alpha, but Color.argb takes alpha first. SRC mode replaces
	 * every pixel including its alpha instead of blending over it.
	 */
	public void bitmapErase(int cr, int cg, int cb, int ca) {

		/* draw bitmap canvas and erase with color (ARGB template) */
		if(textureBitmap == null) {
			return;
		}

		/* create bitmap canvas */
		Canvas targetCanvas = null;
		if(bmCanvas != null) {
			targetCanvas = bmCanvas;
		} else {
			targetCanvas = new Canvas(textureBitmap);
			targetCanvas.setDensity(Bitmap.DENSITY_NONE);
		}

		/* draw color to entire canvas */
		targetCanvas.drawColor(Color.argb(ca, cr, cg, cb), PorterDuff.Mode.SRC);
	}

	/**
	 * color holds red, green, blue and alpha in 0 to 1. Top and bottom strips span the full width,
	 * with side strips between them. For example, x 10, wd 20, pixelsX -2 gives x 8, wd 24, so the
	 * frame lies just outside the original rectangle.
	 */
	public void bitmapFrameRect(
					float[] color, int x, int y,
					int wd, int hg, int pixelsX, int pixelsY) {

		/* draw bitmap frame rectangle into bitmap canvas
		 *	- negative frame sizes grow the rectangle outward */
		if(pixelsX < 0) {
			pixelsX = -pixelsX;
			x -= pixelsX;
			wd += 2*pixelsX;
		}
		if(pixelsY < 0) {
			pixelsY = -pixelsY;
			y -= pixelsY;
			hg += 2*pixelsY;
		}

		/* create bitmap canvas */
		Canvas targetCanvas = null;
		if(bmCanvas != null) {
			targetCanvas = bmCanvas;
		} else {
			targetCanvas = new Canvas(textureBitmap);
			targetCanvas.setDensity(Bitmap.DENSITY_NONE);
		}

		/* create fill paint */
		Paint pR = new Paint();

		/* set color */
		pR.setARGB(			/* packed colors */
						(int)(255.0f*color[3]),
						(int)(255.0f*color[0]),
						(int)(255.0f*color[1]),
						(int)(255.0f*color[2]));

		/* draw rectangle */
		targetCanvas.drawRect(x, y, x+wd, y+pixelsY, pR);
		targetCanvas.drawRect(x, y+hg-pixelsY, x+wd, y+hg, pR);
		targetCanvas.drawRect(x, y+pixelsY,
								x+pixelsX, y+pixelsY+hg-2*pixelsY, pR);
		targetCanvas.drawRect(x+wd-pixelsX, y+pixelsY,
								x+wd, y+pixelsY+hg-2*pixelsY, pR);
	}

	/**
	 * Returns true without reloading when a bitmap is already present. A null directory opens
	 * filename at the assets root, and a failed open returns false.
	 */
	public boolean bitmapLoad(String directory, String filename) {

		/* load bitmap through android SDK image processing */

		/* load only when we can and need a bitmap */
		if(textureBitmap != null) {
			return(true);
		} else if(!textureCanLoad()) {
			return(false);
		} else if(textureGL.res == null) {
			return(false);
		}

		/* open desired image */
		InputStream textureStream = null;
		try {
			if(directory == null) {
				textureStream = textureGL.res
						.getAssets().open(filename);
			} else {
				textureStream = textureGL.res
						.getAssets().open(directory+"/"+filename);
			}
		} catch(IOException ex) { }
		if(textureStream == null) {
			return(false);
		}

		/* load bitmap */
		BitmapFactory.Options bmOpt = new BitmapFactory.Options();
		bmOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		textureBitmap = BitmapFactory
						.decodeStream(textureStream, null, bmOpt);
		try {
			textureStream.close();
		} catch(IOException ex) { }
		if(textureBitmap == null) {
			return(false);
		}

		/* set bitmap properties */
		hasAlphaChannel = textureBitmap.hasAlpha();
		// Bitmaps with alpha are recorded as premultiplied.
		preMultiplied = hasAlphaChannel;
		textureWidth = textureRealWidth = textureBitmap.getWidth();
		textureHeight = textureRealHeight = textureBitmap.getHeight();

		/* bitmap is loaded */
		return(true);
	}

	/**
	 * textureBitmap must be set. The locked canvas stays on this bitmap object, so lock again
	 * after any method that replaces textureBitmap: scaling, cropping, ARGB conversion or alpha
	 * copy.
	 */
	public void bitmapLock() {

		/* lock bitmap into canvas pixels */
		bmCanvas = new Canvas(textureBitmap);
		bmCanvas.setDensity(Bitmap.DENSITY_NONE);
	}

	/**
	 * Mipmapping is dropped unless glCapability(myGL.CAP_CAN_USE_MIPMAP) holds. When enlarging is
	 * needed, sizes are rounded up to the next of 64 to 4096, so 300x70 becomes 512x128, then capped at
	 * glTextureSizeMax(). The bitmap is stretched to that extent, while the real sizes keep the
	 * source size. The texture is left bound and the bitmap is recycled.
	 */
	public void bitmapMakeTexture(boolean filter,
					boolean creSRep, boolean creUseMipM) {

		/* texture name holder */
		int[] t = new int[1];

		/* prepare parameters */
		if((creUseMipM) && (!textureGL.glCapability(myGL.CAP_CAN_USE_MIPMAP))) {
			creUseMipM = false;
		}
		// These flags are recorded even when there is no bitmap to upload.
		tileable = creSRep;
		mipmapUsed = creUseMipM;

		/* make texture; the bitmap is released afterwards */
		if(textureBitmap != null) {

			/* release any cached pixels */
			texturePixels = null;

			/* enlarge to power of two sizes when the GL capabilities require it */
			boolean creEnlarge =
					(!textureGL.glCapability(myGL.CAP_NON_POT_TEXTURE)) ||
					((creUseMipM) && (!textureGL.glCapability(myGL.CAP_NON_POT_MIPMAP))) ||
					((creUseMipM) && (creSRep) && (!textureGL.glCapability(myGL.CAP_NON_POT_MIP_REPEAT)));
			textureWidth = textureRealWidth = textureBitmap.getWidth();
			textureHeight = textureRealHeight = textureBitmap.getHeight();
			if((textureGL != null) && (creEnlarge)) {
				if(textureWidth <= 64) {
					textureWidth = 64;
				} else if(textureWidth <= 128) {
					textureWidth = 128;
				} else if(textureWidth <= 256) {
					textureWidth = 256;
				} else if(textureWidth <= 512) {
					textureWidth = 512;
				} else if(textureWidth <= 1024) {
					textureWidth = 1024;
				} else if(textureWidth <= 2048) {
					textureWidth = 2048;
				} else if(textureWidth <= 4096) {
					textureWidth = 4096;
				} else {
					textureWidth = 4096;
				}
				if(textureHeight <= 64) {
					textureHeight = 64;
				} else if(textureHeight <= 128) {
					textureHeight = 128;
				} else if(textureHeight <= 256) {
					textureHeight = 256;
				}  else if(textureHeight <= 512) {
					textureHeight = 512;
				} else if(textureHeight <= 1024) {
					textureHeight = 1024;
				} else if(textureHeight <= 2048) {
					textureHeight = 2048;
				} else if(textureHeight <= 4096) {
					textureHeight = 4096;
				} else {
					textureHeight = 4096;
				}
			}

			/* insure that the size does not exceed the GL maximum */
			if(textureGL != null) {
				int mxWd = textureGL.glTextureSizeMax(),
					mxHg = mxWd;
				if(textureWidth > mxWd) {
					textureWidth = mxWd;
				}
				if(textureHeight > mxHg) {
					textureHeight = mxHg;
				}
			}

			/* perform scaling when needed */
			if((textureWidth != textureRealWidth) ||
					(textureHeight != textureRealHeight)) {
				Bitmap resBitmap = bitmapScale(
						textureBitmap, textureWidth, textureHeight, true);
				textureBitmap.recycle();
				textureBitmap = resBitmap;
			}

			/* bitmap properties */
			hasAlphaChannel = textureBitmap.hasAlpha();
			preMultiplied = hasAlphaChannel;

			/* make rendering wrapper for texture */
			textureGL.gl.glGenTextures(1, t, 0);
			textureID = t[0];
			textureGL.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);

			/* set linear parameters or not */
			if(creUseMipM) {
				if(filter) {
					textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
					textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				} else {
					textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST_MIPMAP_NEAREST);
					textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
				}
			} else if(filter) {
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			} else {
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			}

			/* set repeat parameters or not */
			if(creSRep) {
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
			} else {
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			}

			/* generate texture from android bitmap */
			if(creUseMipM) {
				// GL_GENERATE_MIPMAP must be set before the level 0 upload so the lower levels are
				// built from it. Without GL11, each level is uploaded by hand.
				if(textureGL.gl instanceof GL11) {
					textureGL.gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textureBitmap, 0);
				} else {
					generateMipmaps(textureBitmap);
				}
			} else {
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textureBitmap, 0);
			}

			/* bitmap is no longer needed */
			textureBitmap.recycle();
			textureBitmap = null;
		}
	}

	public void bitmapPaintRect(float[] color,
					int x, int y, int wd, int hg) {

		/* create bitmap canvas */
		Canvas targetCanvas = null;
		if(bmCanvas != null) {
			targetCanvas = bmCanvas;
		} else {
			targetCanvas = new Canvas(textureBitmap);
			targetCanvas.setDensity(Bitmap.DENSITY_NONE);
		}

		/* create fill paint */
		Paint pR = new Paint();
		pR.setStyle(Paint.Style.FILL);

		/* set color */
		pR.setARGB(			/* packed colors */
						(int)(255.0f*color[3]),
						(int)(255.0f*color[0]),
						(int)(255.0f*color[1]),
						(int)(255.0f*color[2]));

		/* draw rectangle */
		targetCanvas.drawRect(x, y, x+wd, y+hg, pR);
	}

	public void bitmapSave(String filename) {

		/* saving is not supported */
	}

	/**
	 * Returns false only when there is no bitmap or the cropped bitmap cannot be created. A crop
	 * draws the source rectangle into a new tw x th bitmap in one step, while a pure resize uses
	 * bitmapScale's halving steps. Both replace and recycle the current bitmap.
	 */
	public boolean bitmapScaleAndCrop(
					int sx, int sy, int sw, int sh,
									int tw, int th) {

		/* scale bitmap */
		boolean processed = false;
		if(textureBitmap == null) {
			return(false);
		}
		if(sw == 0) {
			sw = textureWidth;
		}
		if(sh == 0) {
			sh = textureHeight;
		}

		/* create resized bitmap; with cropping */
		Canvas targetCanvas = null;
		if((sx != 0) || (sy != 0) ||
				(sw != textureWidth) || (sh != textureHeight)) {
			Bitmap resBmp = Bitmap.createBitmap(
					tw, th, textureBitmap.getConfig());
			if(resBmp != null) {
				targetCanvas = new Canvas(resBmp);
				targetCanvas.setDensity(Bitmap.DENSITY_NONE);
				Paint dstPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				targetCanvas.drawBitmap(textureBitmap,
								new Rect(sx, sy, sx+sw, sy+sh),
								new Rect(0, 0, tw, th),
								dstPaint);
				textureBitmap.recycle();
				textureBitmap = resBmp;
				textureWidth = textureRealWidth = tw;
				textureHeight = textureRealHeight = th;
				processed = true;
			}
		} else {

			/* create resized bitmap; without cropping */
			if((tw == textureWidth) && (th == textureHeight)) {
				processed = true;
			} else {
				Bitmap resBitmap = bitmapScale(
						textureBitmap, tw, th, true);
				textureBitmap.recycle();
				textureBitmap = resBitmap;
				textureWidth = textureRealWidth = tw;
				textureHeight = textureRealHeight = th;
				processed = true;
			}
		}
		return(processed);
	}

	public void bitmapUnlock() {

		/* unlock bitmap
		 *	- frees canvas */
		bmCanvas = null;
	}

	/**
	 * The GL texture is deleted first, while textureGL is still set. After dispose,
	 * textureCanLoad() returns false.
	 */
	public void dispose() {

		/* dispose texture and texture bitmap */
		textureUnload();

		/* dispose texture bitmap */
		if(textureBitmap != null) {
			textureBitmap.recycle();
			textureBitmap = null;
		}

		/* dispose texture pixels */
		if(texturePixels != null) {
			texturePixels = null;
		}

		/* dispose pointer to owner */
		textureGL = null;
	}

	public myTexture newBitmapCopy() {

		return(newBitmapCopy(false));
	}

	/**
	 * Flipping scales by -1 about (w, h), which maps the image drawn at (w, h) back onto 0..w and
	 * 0..h, rotated 180 degrees. The copy keeps this texture's sizes but leaves its alpha,
	 * premultiplied, tileable and mipmap flags false.
	 */
	public myTexture newBitmapCopy(boolean flip) {

		/* obtain a copy of the bitmap as a new texture */
		myTexture bmpCopy = null;
		if(textureBitmap == null) {
			return(bmpCopy);
		}
		Bitmap oBmp = Bitmap.createBitmap(textureBitmap.getWidth(),
						textureBitmap.getHeight(), textureBitmap.getConfig());
		if(oBmp != null) {
			Canvas oCanvas = new Canvas(oBmp);
			oCanvas.setDensity(Bitmap.DENSITY_NONE);
			if(flip) {
				oCanvas.scale(-1.0f, -1.0f, textureWidth, textureHeight);
				oCanvas.drawBitmap(textureBitmap, textureWidth, textureHeight, null);
			} else {
				oCanvas.drawBitmap(textureBitmap, 0, 0, null);
			}

			/* create new texture and insert bitmap, store width/height */
			bmpCopy = new myTexture(textureGL);
			bmpCopy.textureBitmap = oBmp;
			bmpCopy.textureWidth = bmpCopy.textureRealWidth = textureWidth;
			bmpCopy.textureHeight = bmpCopy.textureRealHeight = textureHeight;
		}
		return(bmpCopy);
	}

	/**
	 * Returns a new texture and leaves this one unchanged. The same size with no crop yields a
	 * plain copy, and the non-cropped scaled result keeps its flags false.
	 */
	public myTexture newBitmapScaleAndCrop(
					int sx, int sy, int sw, int sh,
									int tw, int th) {

		/* scale bitmap */
		myTexture scaledTexture = null;
		if(textureBitmap == null) {
			return(scaledTexture);
		}
		if(sw == 0) {
			sw = textureWidth;
		}
		if(sh == 0) {
			sh = textureHeight;
		}

		/* create resized bitmap; with cropping */
		Canvas targetCanvas = null;
		if((sx != 0) || (sy != 0) ||
				(sw != textureWidth) || (sh != textureHeight)) {
			Bitmap resBmp = Bitmap.createBitmap(tw, th,
								textureBitmap.getConfig());
			if(resBmp != null) {
				targetCanvas = new Canvas(resBmp);
				targetCanvas.setDensity(Bitmap.DENSITY_NONE);
				Paint dstPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				targetCanvas.drawBitmap(textureBitmap,
								new Rect(sx, sy, sx+sw, sy+sh),
								new Rect(0, 0, tw, th),
								dstPaint);
				scaledTexture = new myTexture(textureGL);
				scaledTexture.textureBitmap = resBmp;
				scaledTexture.textureWidth =
						scaledTexture.textureRealWidth = tw;
				scaledTexture.textureHeight =
						scaledTexture.textureRealHeight = th;
				scaledTexture.hasAlphaChannel = resBmp.hasAlpha();
				scaledTexture.preMultiplied = scaledTexture.hasAlphaChannel;
				scaledTexture.tileable = scaledTexture.mipmapUsed = false;
			}
		} else {

			/* create resized bitmap; without cropping */
			if((tw == textureWidth) && (th == textureHeight)) {
				scaledTexture = newBitmapCopy();
			} else {
				Bitmap resBitmap = bitmapScale(textureBitmap, tw, th, true);
				scaledTexture = new myTexture(textureGL);
				scaledTexture.textureBitmap = resBitmap;
				scaledTexture.textureWidth =
						scaledTexture.textureRealWidth = tw;
				scaledTexture.textureHeight =
						scaledTexture.textureRealHeight = th;
			}
		}
		return(scaledTexture);
	}

	/* ========== ========== ========== ========== ========== */
	/* properties */
	/* ========== ========== ========== ========== ========== */

	public void textureBind() {

		/* bind (set) texture */
		if(textureID != 0) {
			textureGL.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
		}
	}

	public boolean textureCanLoad() {

		/* determine if object can load yet */
		if((textureGL != null) && (textureGL.gl != null)) {
			return(true);
		} else {
			return(false);
		}
	}

	public int textureGetHeight(boolean real) {

		/* return height based upon real (image) or extent (image/texture) */
		return((real) ? textureRealHeight : textureHeight);
	}

	public int textureGetWidth(boolean real) {

		/* return width based upon real (image) or extent (image/texture) */
		return((real) ? textureRealWidth : textureWidth);
	}

	public boolean textureHasAlphaChannel() {

		/* load-extracted alpha channel status */
		return(hasAlphaChannel);
	}

	public boolean textureIsPremultiplied() {

		/* load-extracted premultiplied alpha status */
		return(preMultiplied);
	}

	public boolean textureIsTileable() {

		/* load-extracted tileable status */
		return(tileable);
	}

	/**
	 * Returns true at once when a texture exists. Otherwise the bitmap is loaded or reused, then
	 * uploaded and released.
	 */
	public boolean textureLoad(String directory, String filename,
					boolean filter, boolean creSRep, boolean creUseMipM) {

		/* load only when we can and need a texture */
		if(textureID != 0) {
			return(true);
		} else if(!bitmapLoad(directory, filename)) {
			return(false);
		}

		/* make texture from loaded bitmap */
		bitmapMakeTexture(filter, creSRep, creUseMipM);

		return(true);
	}

	public void textureUnbind() {

		/* unbind (unset) texture
		 * 	- nothing to do; binding another texture replaces it */
	}

	public void textureUnload() {

		/* dispose of texture */
		int[] t = new int[1];
		if((textureID != 0) && (textureGL != null) && (textureGL.gl != null)) {
			t[0] = textureID;
			textureGL.gl.glDeleteTextures(1, t, 0);
		}
		// textureID is cleared even when there is no GL to delete it with.
		textureID = 0;

		/* texture is no longer loaded */
	}

	public boolean textureUsesMipmap() {

		/* load-extracted mipmap usage status */
		return(mipmapUsed);
	}
}
