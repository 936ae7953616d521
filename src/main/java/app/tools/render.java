/*
 * Draws 2D and 3D polygons and images through a fixed-function GL wrapper, and keeps the GL state
 * it touches back at a known default after each draw. Most public draw methods fill the shared
 * scratch polygon renderPoly and pass it to renderDrawPolyDef, which picks blending, lazily loads
 * and binds the texture, copies at most four points into the single-poly buffers and issues
 * glDrawElements. A second, batched path works in three steps: renderDrawPolysBegin resets the
 * counters, renderDrawPolysAdd appends triangles or quads into the array buffers, and
 * renderDrawPolysEnd draws them all with one texture. That texture stays bound in renderPolysTex
 * until a single-poly draw or renderTextureChanged unbinds it. Each frame, renderSetUp sets the
 * viewport and projection and refills the texture-load budget; it reads the bounds stored by
 * renderSetScreenBounds. All draw methods share scratch fields, so calls must not overlap.
 */
package app.tools;

import app.platform.tools.myGL;

public class render {
    /**
     * Capacity of the batch path in polygons. renderDrawPolysAdd's texture-coordinate check lets
     * in at most 276 quads (8 floats each into 2208 slots).
     */
    private static final int RENDER_MAX_POLYS = 276;
    /**
     * Vertex floats for a full batch: 4 points times 3 coordinates per polygon, so 276 * 12 =
     * 3312, enough for 276 quads even in 3D mode.
     */
    private static final int RENDER_MAX_VERTEXES = RENDER_MAX_POLYS * 12;
    private static final boolean RENDER_NO_Z_BUFFER = true;

    /**
     * Opaque white RGBA, used by renderDraw2DCroppedImage when the caller passes no color.
     */
    private static float[] renderColorWhite = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };

    /**
     * Whole-screen rectangle copied in by renderSetScreenBounds; renderSetUp reads it to flip the
     * viewport's y origin.
     */
    private rectDef renderScreenBounds = new rectDef();
    /**
     * Scratch copy of the crop rectangle, shrunk by the scroll width to form the inner full-alpha
     * area, so the caller's crop_bounds is never changed.
     */
    private rectDef renderCropBounds = new rectDef();
    /**
     * Scratch polygon reused by most draw methods; every call overwrites the fields it needs, so
     * nothing in it survives between draws.
     */
    private polyDef renderPoly = new polyDef();
    /**
     * Near plane passed to glFrustumf in renderSetUp; changed by renderSetCameraRange.
     */
    private float renderCameraDepth = 600.0f;
    /**
     * Far plane passed to glFrustumf in renderSetUp; changed by renderSetCameraRange.
     */
    private float renderHorizonDepth = 24000.0f;
    /**
     * Index scratch for renderDrawPolyDef and renderDrawLine; only the first four slots are
     * written.
     */
    private short[] renderSingleIndice = new short[6];
    /**
     * Holds at most 4 points of 3 floats (12), which is why renderDrawPolyDef can draw at most 4
     * points per polygon.
     */
    private float[] renderSingleVertex = new float[12];
    /**
     * Texture coordinates for at most 4 points, 2 floats each.
     */
    private float[] renderSingleTexCoord = new float[8];
    /**
     * Per-vertex RGBA for at most 4 points, 4 floats each.
     */
    private float[] renderSingleColor = new float[16];
    /**
     * Batch indices: 6 per quad, since each quad is split into two triangles.
     */
    private short[] renderArrayIndice = new short[6 * RENDER_MAX_POLYS];
    /**
     * Batch vertex floats; 2 or 3 per point, depending on renderPolys3D.
     */
    private float[] renderArrayVertex = new float[RENDER_MAX_VERTEXES];
    /**
     * Batch texture coordinates, 2 per point; its length is the limit renderDrawPolysAdd checks
     * exactly.
     */
    private float[] renderArrayTexCoord = new float[8 * RENDER_MAX_POLYS];
    /**
     * Batch RGBA, 4 per point; the batch always draws with a color array.
     */
    private float[] renderArrayColor = new float[16 * RENDER_MAX_POLYS];
    /**
     * How many textures renderDrawPolyDef may still load this frame. renderSetUp resets it to 30;
     * once it reaches zero, an unloaded texture is skipped and its polygon is drawn untextured.
     */
    private int renderTextureLoadCount;
    /**
     * Batch mode set by renderDrawPolysBegin: true writes x, y and negated z per point, false
     * writes only x and y.
     */
    private boolean renderPolys3D;
    /**
     * Batch mode set by renderDrawPolysBegin: multiply RGB by alpha when adding colors, and use
     * the ONE / ONE_MINUS_SRC_ALPHA blend at the end.
     */
    private boolean renderPolysPreMultiply;
    /**
     * Set by renderDrawPolysAdd as soon as any added vertex has alpha other than 1, so
     * renderDrawPolysEnd enables blending.
     */
    private boolean renderPolysBlend;
    /**
     * Texture left bound by renderDrawPolysEnd so the next batch with the same texture skips
     * binding. Single-poly draws and renderTextureChanged unbind it and clear it first.
     */
    private image renderPolysTex = null;
    /**
     * Float count in renderArrayVertex, not a point count; it also sets the base index of each new
     * polygon.
     */
    private int vertexCount;
    /**
     * Float count in renderArrayTexCoord; renderDrawPolysAdd checks it against the array length to
     * decide whether a polygon fits.
     */
    private int texCoordCount;
    /**
     * Float count in renderArrayColor.
     */
    private int colorCount;
    /**
     * Short count in renderArrayIndice; renderDrawPolysEnd draws exactly this many indices.
     */
    private int indiceCount;

    /**
     * Every GL call goes through this wrapper, either through its gl field or through its pointer
     * and draw helpers; dispose sets it to null.
     */
    public myGL renderGL;

    /**
     * Only stores the wrapper; no GL call is made until a draw or setup method runs.
     */
    public render(myGL renderGL) {
        this.renderGL = renderGL;
    }

    /**
     * Drops the buffers and the GL wrapper and disposes the scratch polygon. Any draw call after
     * this would hit a null field, so dispose must be the last call.
     */
    public void dispose() {
        if (this.renderScreenBounds != null) {
            this.renderScreenBounds = null;
        }
        if (this.renderPoly != null) {
            this.renderPoly.dispose();
            this.renderPoly = null;
        }
        if (this.renderSingleIndice != null) {
            this.renderSingleIndice = null;
        }
        if (this.renderSingleVertex != null) {
            this.renderSingleVertex = null;
        }
        if (this.renderSingleTexCoord != null) {
            this.renderSingleTexCoord = null;
        }
        if (this.renderSingleColor != null) {
            this.renderSingleColor = null;
        }
        if (this.renderArrayIndice != null) {
            this.renderArrayIndice = null;
        }
        if (this.renderArrayVertex != null) {
            this.renderArrayVertex = null;
        }
        if (this.renderArrayTexCoord != null) {
            this.renderArrayTexCoord = null;
        }
        if (this.renderArrayColor != null) {
            this.renderArrayColor = null;
        }
        this.renderGL = null;
    }

    /**
     * Clears only the color buffer, to the clear color renderPrep set; depth is left alone.
     */
    public void renderClearScreen() {
        this.renderGL.gl.glClear(myGL.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Draws a texture inside crop_bounds with a soft edge. The crop rectangle is shrunk by scroll
     * to form an inner area where the image is drawn at full alpha. Whatever falls in the
     * scroll-wide band between inner and crop edges is drawn as extra strips whose alpha falls
     * from color[3] at the inner edge to 0 at the crop edge. With scroll 0, the image is simply
     * clipped to crop_bounds.
     */
    public void renderDraw2DCroppedImage(image texture, rectDef dst_bounds, rectDef src_bounds, rectDef crop_bounds,
                                         int scroll, float[] color) {
        // A null color means opaque white, so the alpha ramps below always have a color[3] to
        // scale.
        if (color == null) {
            color = renderColorWhite;
        }
        // No crop rectangle: a plain full draw, with no clipping and no fades.
        if (crop_bounds == null) {
            this.renderDraw2DImage(texture, dst_bounds, src_bounds, color, false);
            return;
        }
        // Copied before insetting so that crop_bounds can still be used as the outer edge in the
        // fade math.
        this.renderCropBounds.copyRect(crop_bounds);
        this.renderCropBounds.inset(scroll, scroll);
        // Rejection against the outer crop rectangle. The comparisons are non-strict, so an image
        // that only touches a crop edge is skipped.
        if (dst_bounds.left >= crop_bounds.right || dst_bounds.right <= crop_bounds.left || dst_bounds.top >= crop_bounds.bottom || dst_bounds.bottom <= crop_bounds.top) {
            return;
        }
        // Entirely inside the inner rectangle, so no clipping or fading is needed and the simpler
        // single-quad path is used.
        if (dst_bounds.left >= this.renderCropBounds.left && dst_bounds.right <= this.renderCropBounds.right && dst_bounds.top >= this.renderCropBounds.top && dst_bounds.bottom <= this.renderCropBounds.bottom) {
            this.renderDraw2DImage(texture, dst_bounds, src_bounds, color, false);
            return;
        }
        // overlaps_inner is 1 only when dst_bounds overlaps the inner rectangle. If it lies only in
        // the fade band, just the fade strips are drawn and the main quad is skipped.
        int overlaps_inner = dst_bounds.left < this.renderCropBounds.right && dst_bounds.right > this.renderCropBounds.left && dst_bounds.top < this.renderCropBounds.bottom && dst_bounds.bottom > this.renderCropBounds.top ? 1 : 0;
        // u0/v0 give the source sub-rectangle's origin and sw/sh its size, as fractions of the
        // texture. Each corner's 0..1 fraction of dst_bounds is later mapped as f*sw+u0. Example:
        // texture 256 wide, src left 64, width 128 gives u0 0.25 and sw 0.5, so fraction 0.5 maps
        // to u 0.5.
        float u0;
        float v0;
        float sw;
        float sh;
        // Without a source rectangle the whole texture is used: origin 0, size 1.
        if (src_bounds == null) {
            u0 = 0.0f;
            v0 = 0.0f;
            sw = 1.0f;
            sh = 1.0f;
        } else {
            u0 = ((float) src_bounds.left) / ((float) texture.width);
            v0 = ((float) src_bounds.top) / ((float) texture.height);
            sw = ((float) src_bounds.width()) / ((float) texture.width);
            sh = ((float) src_bounds.height()) / ((float) texture.height);
        }
        // Main quad for the inner area. All four corners get the same color; its corners are
        // filled in by the edge passes below.
        this.renderPoly.texture = texture;
        this.renderPoly.numPoints = 4;
        this.renderPoly.texDecal = false;
        this.renderPoly.multiColors = true;
        this.renderPoly.drawFlags = polyDef.POLY_DRAW_2D | polyDef.POLY_DRAW_FILL;
        this.renderPoly.ptColor[0][0] = this.renderPoly.ptColor[1][0] = this.renderPoly.ptColor[2][0] = this.renderPoly.ptColor[3][0] = color[0];
        this.renderPoly.ptColor[0][1] = this.renderPoly.ptColor[1][1] = this.renderPoly.ptColor[2][1] = this.renderPoly.ptColor[3][1] = color[1];
        this.renderPoly.ptColor[0][2] = this.renderPoly.ptColor[1][2] = this.renderPoly.ptColor[2][2] = this.renderPoly.ptColor[3][2] = color[2];
        this.renderPoly.ptColor[0][3] = this.renderPoly.ptColor[1][3] = this.renderPoly.ptColor[2][3] = this.renderPoly.ptColor[3][3] = color[3];
        // One strip polygon, allocated per call and reused by the four edge passes. Each pass sets
        // every corner's position, texture coordinate and alpha before drawing it.
        polyDef fade_poly = new polyDef();
        fade_poly.texture = texture;
        fade_poly.numPoints = 4;
        fade_poly.texDecal = false;
        fade_poly.multiColors = true;
        fade_poly.drawFlags = polyDef.POLY_DRAW_2D | polyDef.POLY_DRAW_FILL;
        // Only RGB is set once here. Alpha differs per corner, and every edge pass writes it.
        fade_poly.ptColor[0][0] = fade_poly.ptColor[1][0] = fade_poly.ptColor[2][0] = fade_poly.ptColor[3][0] = color[0];
        fade_poly.ptColor[0][1] = fade_poly.ptColor[1][1] = fade_poly.ptColor[2][1] = fade_poly.ptColor[3][1] = color[1];
        fade_poly.ptColor[0][2] = fade_poly.ptColor[1][2] = fade_poly.ptColor[2][2] = fade_poly.ptColor[3][2] = color[2];
        // Left edge: diff is how far dst extends left of the inner rectangle. Example: dst 0..100
        // with inner left 30 gives diff 30, so the main quad starts at x 30 with texture fraction
        // 0.3.
        int diff = this.renderCropBounds.left - dst_bounds.left;
        if (diff > 0) {
            this.renderPoly.ptTexX[0] = this.renderPoly.ptTexX[3] = ((float) diff) / ((float) dst_bounds.width());
            this.renderPoly.ptX[0] = this.renderPoly.ptX[3] = this.renderCropBounds.left;
            if (scroll != 0) {
                // dst lies wholly in the left band, so the strip ends at dst's right edge. Its
                // alpha there is that edge's distance from the crop edge over scroll. Example:
                // crop left 10, scroll 20, dst right 20 gives alpha 0.5 * color[3].
                if (dst_bounds.right <= this.renderCropBounds.left) {
                    fade_poly.ptTexX[1] = fade_poly.ptTexX[2] = 1.0f;
                    fade_poly.ptX[1] = fade_poly.ptX[2] = dst_bounds.right;
                    fade_poly.ptColor[1][3] = fade_poly.ptColor[2][3] = (((float) (dst_bounds.right - crop_bounds.left)) / ((float) scroll)) * color[3];
                } else {
                    fade_poly.ptTexX[1] = fade_poly.ptTexX[2] = ((float) diff) / ((float) dst_bounds.width());
                    fade_poly.ptX[1] = fade_poly.ptX[2] = this.renderCropBounds.left;
                    fade_poly.ptColor[1][3] = fade_poly.ptColor[2][3] = color[3];
                }
                // A positive fade_diff means dst starts left of the crop edge, so the strip is
                // clipped there at alpha 0. Example: dst 0..100, crop left 10, scroll 20 gives
                // diff 30 and fade_diff 10, so the strip starts at x 10 with texture fraction 0.1.
                int fade_diff = diff - scroll;
                if (fade_diff > 0) {
                    fade_poly.ptTexX[0] = fade_poly.ptTexX[3] = ((float) fade_diff) / ((float) dst_bounds.width());
                    fade_poly.ptX[0] = fade_poly.ptX[3] = crop_bounds.left;
                    fade_poly.ptColor[0][3] = fade_poly.ptColor[3][3] = 0.0f;
                } else {
                    fade_poly.ptTexX[0] = fade_poly.ptTexX[3] = 0.0f;
                    fade_poly.ptX[0] = fade_poly.ptX[3] = dst_bounds.left;
                    fade_poly.ptColor[0][3] = fade_poly.ptColor[3][3] = (((float) (dst_bounds.left - crop_bounds.left)) / ((float) scroll)) * color[3];
                }
                // Left and right strips cover the full height of dst, unclipped vertically.
                fade_poly.ptTexY[0] = fade_poly.ptTexY[1] = 0.0f;
                fade_poly.ptY[0] = fade_poly.ptY[1] = dst_bounds.top;
                fade_poly.ptTexY[2] = fade_poly.ptTexY[3] = 1.0f;
                fade_poly.ptY[2] = fade_poly.ptY[3] = dst_bounds.bottom;
                // Map the strip's fractions of dst into the source sub-rectangle, as for the main
                // quad.
                fade_poly.ptTexX[0] = (fade_poly.ptTexX[0] * sw) + u0;
                fade_poly.ptTexX[1] = (fade_poly.ptTexX[1] * sw) + u0;
                fade_poly.ptTexX[2] = (fade_poly.ptTexX[2] * sw) + u0;
                fade_poly.ptTexX[3] = (fade_poly.ptTexX[3] * sw) + u0;
                fade_poly.ptTexY[0] = (fade_poly.ptTexY[0] * sh) + v0;
                fade_poly.ptTexY[1] = (fade_poly.ptTexY[1] * sh) + v0;
                fade_poly.ptTexY[2] = (fade_poly.ptTexY[2] * sh) + v0;
                fade_poly.ptTexY[3] = (fade_poly.ptTexY[3] * sh) + v0;
                // Strips are drawn as soon as each edge is done, before the main quad.
                renderDrawPolyDef(fade_poly);
            }
        } else {
            this.renderPoly.ptTexX[0] = this.renderPoly.ptTexX[3] = 0.0f;
            this.renderPoly.ptX[0] = this.renderPoly.ptX[3] = dst_bounds.left;
        }
        // Right edge, mirroring the left: diff is how far dst extends past the inner right edge,
        // and texture fractions are measured back from 1.
        diff = dst_bounds.right - this.renderCropBounds.right;
        if (diff > 0) {
            this.renderPoly.ptTexX[1] = this.renderPoly.ptTexX[2] = 1.0f - (((float) diff) / ((float) dst_bounds.width()));
            this.renderPoly.ptX[1] = this.renderPoly.ptX[2] = this.renderCropBounds.right;
            if (scroll != 0) {
                // dst lies wholly in the right band; alpha at its left edge is (crop.right -
                // dst.left) / scroll.
                if (dst_bounds.left >= this.renderCropBounds.right) {
                    fade_poly.ptTexX[0] = fade_poly.ptTexX[3] = 0.0f;
                    fade_poly.ptX[0] = fade_poly.ptX[3] = dst_bounds.left;
                    fade_poly.ptColor[0][3] = fade_poly.ptColor[3][3] = (((float) (crop_bounds.right - dst_bounds.left)) / ((float) scroll)) * color[3];
                } else {
                    fade_poly.ptTexX[0] = fade_poly.ptTexX[3] = 1.0f - (((float) diff) / ((float) dst_bounds.width()));
                    fade_poly.ptX[0] = fade_poly.ptX[3] = this.renderCropBounds.right;
                    fade_poly.ptColor[0][3] = fade_poly.ptColor[3][3] = color[3];
                }
                // A positive fade_diff2 means dst passes the crop right edge, so the strip ends
                // there at alpha 0.
                int fade_diff2 = diff - scroll;
                if (fade_diff2 > 0) {
                    fade_poly.ptTexX[1] = fade_poly.ptTexX[2] = 1.0f - (((float) fade_diff2) / ((float) dst_bounds.width()));
                    fade_poly.ptX[1] = fade_poly.ptX[2] = crop_bounds.right;
                    fade_poly.ptColor[1][3] = fade_poly.ptColor[2][3] = 0.0f;
                } else {
                    fade_poly.ptTexX[1] = fade_poly.ptTexX[2] = 1.0f;
                    fade_poly.ptX[1] = fade_poly.ptX[2] = dst_bounds.right;
                    fade_poly.ptColor[1][3] = fade_poly.ptColor[2][3] = (((float) (crop_bounds.right - dst_bounds.right)) / ((float) scroll)) * color[3];
                }
                // The vertical span is dst's full height, as for the left strip.
                fade_poly.ptTexY[0] = fade_poly.ptTexY[1] = 0.0f;
                fade_poly.ptY[0] = fade_poly.ptY[1] = dst_bounds.top;
                fade_poly.ptTexY[2] = fade_poly.ptTexY[3] = 1.0f;
                fade_poly.ptY[2] = fade_poly.ptY[3] = dst_bounds.bottom;
                fade_poly.ptTexX[0] = (fade_poly.ptTexX[0] * sw) + u0;
                fade_poly.ptTexX[1] = (fade_poly.ptTexX[1] * sw) + u0;
                fade_poly.ptTexX[2] = (fade_poly.ptTexX[2] * sw) + u0;
                fade_poly.ptTexX[3] = (fade_poly.ptTexX[3] * sw) + u0;
                fade_poly.ptTexY[0] = (fade_poly.ptTexY[0] * sh) + v0;
                fade_poly.ptTexY[1] = (fade_poly.ptTexY[1] * sh) + v0;
                fade_poly.ptTexY[2] = (fade_poly.ptTexY[2] * sh) + v0;
                fade_poly.ptTexY[3] = (fade_poly.ptTexY[3] * sh) + v0;
                // Right fade strip drawn here, before the main quad.
                renderDrawPolyDef(fade_poly);
            }
        } else {
            this.renderPoly.ptTexX[1] = this.renderPoly.ptTexX[2] = 1.0f;
            this.renderPoly.ptX[1] = this.renderPoly.ptX[2] = dst_bounds.right;
        }
        // Top edge, the same method on the y axis using dst's height. Example: dst top 0, height
        // 50, inner top 10 gives the main quad texture fraction 0.2 at y 10.
        diff = this.renderCropBounds.top - dst_bounds.top;
        if (diff > 0) {
            this.renderPoly.ptTexY[0] = this.renderPoly.ptTexY[1] = ((float) diff) / ((float) dst_bounds.height());
            this.renderPoly.ptY[0] = this.renderPoly.ptY[1] = this.renderCropBounds.top;
            if (scroll != 0) {
                // dst lies wholly in the top band; alpha at its bottom edge is (dst.bottom -
                // crop.top) / scroll.
                if (dst_bounds.bottom <= this.renderCropBounds.top) {
                    fade_poly.ptTexY[2] = fade_poly.ptTexY[3] = 1.0f;
                    fade_poly.ptY[2] = fade_poly.ptY[3] = dst_bounds.bottom;
                    fade_poly.ptColor[2][3] = fade_poly.ptColor[3][3] = (((float) (dst_bounds.bottom - crop_bounds.top)) / ((float) scroll)) * color[3];
                } else {
                    fade_poly.ptTexY[2] = fade_poly.ptTexY[3] = ((float) diff) / ((float) dst_bounds.height());
                    fade_poly.ptY[2] = fade_poly.ptY[3] = this.renderCropBounds.top;
                    fade_poly.ptColor[2][3] = fade_poly.ptColor[3][3] = color[3];
                }
                // A positive fade_diff3 means dst starts above the crop top, so the strip is
                // clipped at the crop top with alpha 0.
                int fade_diff3 = diff - scroll;
                if (fade_diff3 > 0) {
                    fade_poly.ptTexY[0] = fade_poly.ptTexY[1] = ((float) fade_diff3) / ((float) dst_bounds.height());
                    fade_poly.ptY[0] = fade_poly.ptY[1] = crop_bounds.top;
                    fade_poly.ptColor[0][3] = fade_poly.ptColor[1][3] = 0.0f;
                } else {
                    fade_poly.ptTexY[0] = fade_poly.ptTexY[1] = 0.0f;
                    fade_poly.ptY[0] = fade_poly.ptY[1] = dst_bounds.top;
                    fade_poly.ptColor[0][3] = fade_poly.ptColor[1][3] = (((float) (dst_bounds.top - crop_bounds.top)) / ((float) scroll)) * color[3];
                }
                // Top and bottom strips span dst's full width, unclipped horizontally.
                fade_poly.ptTexX[0] = fade_poly.ptTexX[3] = 0.0f;
                fade_poly.ptX[0] = fade_poly.ptX[3] = dst_bounds.left;
                fade_poly.ptTexX[1] = fade_poly.ptTexX[2] = 1.0f;
                fade_poly.ptX[1] = fade_poly.ptX[2] = dst_bounds.right;
                fade_poly.ptTexX[0] = (fade_poly.ptTexX[0] * sw) + u0;
                fade_poly.ptTexX[1] = (fade_poly.ptTexX[1] * sw) + u0;
                fade_poly.ptTexX[2] = (fade_poly.ptTexX[2] * sw) + u0;
                fade_poly.ptTexX[3] = (fade_poly.ptTexX[3] * sw) + u0;
                fade_poly.ptTexY[0] = (fade_poly.ptTexY[0] * sh) + v0;
                fade_poly.ptTexY[1] = (fade_poly.ptTexY[1] * sh) + v0;
                fade_poly.ptTexY[2] = (fade_poly.ptTexY[2] * sh) + v0;
                fade_poly.ptTexY[3] = (fade_poly.ptTexY[3] * sh) + v0;
                renderDrawPolyDef(fade_poly);
            }
        } else {
            this.renderPoly.ptTexY[0] = this.renderPoly.ptTexY[1] = 0.0f;
            this.renderPoly.ptY[0] = this.renderPoly.ptY[1] = dst_bounds.top;
        }
        // Bottom edge, mirroring the top: texture fractions are measured back from 1.
        diff = dst_bounds.bottom - this.renderCropBounds.bottom;
        if (diff > 0) {
            this.renderPoly.ptTexY[2] = this.renderPoly.ptTexY[3] = 1.0f - (((float) diff) / ((float) dst_bounds.height()));
            this.renderPoly.ptY[2] = this.renderPoly.ptY[3] = this.renderCropBounds.bottom;
            if (scroll != 0) {
                // dst lies wholly in the bottom band; alpha at its top edge is (crop.bottom -
                // dst.top) / scroll.
                if (dst_bounds.top >= this.renderCropBounds.bottom) {
                    fade_poly.ptTexY[0] = fade_poly.ptTexY[1] = 0.0f;
                    fade_poly.ptY[0] = fade_poly.ptY[1] = dst_bounds.top;
                    fade_poly.ptColor[0][3] = fade_poly.ptColor[1][3] = (((float) (crop_bounds.bottom - dst_bounds.top)) / ((float) scroll)) * color[3];
                } else {
                    fade_poly.ptTexY[0] = fade_poly.ptTexY[1] = 1.0f - (((float) diff) / ((float) dst_bounds.height()));
                    fade_poly.ptY[0] = fade_poly.ptY[1] = this.renderCropBounds.bottom;
                    fade_poly.ptColor[0][3] = fade_poly.ptColor[1][3] = color[3];
                }
                // A positive fade_diff4 means dst extends below the crop bottom, so the strip ends
                // there at alpha 0.
                int fade_diff4 = diff - scroll;
                if (fade_diff4 > 0) {
                    fade_poly.ptTexY[2] = fade_poly.ptTexY[3] = 1.0f - (((float) fade_diff4) / ((float) dst_bounds.height()));
                    fade_poly.ptY[2] = fade_poly.ptY[3] = crop_bounds.bottom;
                    fade_poly.ptColor[2][3] = fade_poly.ptColor[3][3] = 0.0f;
                } else {
                    fade_poly.ptTexY[2] = fade_poly.ptTexY[3] = 1.0f;
                    fade_poly.ptY[2] = fade_poly.ptY[3] = dst_bounds.bottom;
                    fade_poly.ptColor[2][3] = fade_poly.ptColor[3][3] = (((float) (crop_bounds.bottom - dst_bounds.bottom)) / ((float) scroll)) * color[3];
                }
                // Full-width span, matching the top strip.
                fade_poly.ptTexX[0] = fade_poly.ptTexX[3] = 0.0f;
                fade_poly.ptX[0] = fade_poly.ptX[3] = dst_bounds.left;
                fade_poly.ptTexX[1] = fade_poly.ptTexX[2] = 1.0f;
                fade_poly.ptX[1] = fade_poly.ptX[2] = dst_bounds.right;
                fade_poly.ptTexX[0] = (fade_poly.ptTexX[0] * sw) + u0;
                fade_poly.ptTexX[1] = (fade_poly.ptTexX[1] * sw) + u0;
                fade_poly.ptTexX[2] = (fade_poly.ptTexX[2] * sw) + u0;
                fade_poly.ptTexX[3] = (fade_poly.ptTexX[3] * sw) + u0;
                fade_poly.ptTexY[0] = (fade_poly.ptTexY[0] * sh) + v0;
                fade_poly.ptTexY[1] = (fade_poly.ptTexY[1] * sh) + v0;
                fade_poly.ptTexY[2] = (fade_poly.ptTexY[2] * sh) + v0;
                fade_poly.ptTexY[3] = (fade_poly.ptTexY[3] * sh) + v0;
                renderDrawPolyDef(fade_poly);
            }
        } else {
            this.renderPoly.ptTexY[2] = this.renderPoly.ptTexY[3] = 1.0f;
            this.renderPoly.ptY[2] = this.renderPoly.ptY[3] = dst_bounds.bottom;
        }
        // Every renderPoly corner has been set by one branch of each edge test above; only the
        // remap into the source rectangle and the draw remain.
        if (overlaps_inner != 0) {
            this.renderPoly.ptTexX[0] = (this.renderPoly.ptTexX[0] * sw) + u0;
            this.renderPoly.ptTexX[1] = (this.renderPoly.ptTexX[1] * sw) + u0;
            this.renderPoly.ptTexX[2] = (this.renderPoly.ptTexX[2] * sw) + u0;
            this.renderPoly.ptTexX[3] = (this.renderPoly.ptTexX[3] * sw) + u0;
            this.renderPoly.ptTexY[0] = (this.renderPoly.ptTexY[0] * sh) + v0;
            this.renderPoly.ptTexY[1] = (this.renderPoly.ptTexY[1] * sh) + v0;
            this.renderPoly.ptTexY[2] = (this.renderPoly.ptTexY[2] * sh) + v0;
            this.renderPoly.ptTexY[3] = (this.renderPoly.ptTexY[3] * sh) + v0;
            renderDrawPolyDef(this.renderPoly);
        }
    }

    /**
     * Draws one textured quad at dst_bounds in a single color. scaled_up adds POLY_DRAW_NO_BLEND,
     * which makes renderDrawPolyDef skip blending even for a texture with alpha or a translucent
     * color.
     */
    public void renderDraw2DImage(image texture, rectDef dst_bounds, rectDef src_bounds, float[] color,
                                  boolean scaled_up) {
        // Unbind the batch texture so this draw's own bind and unbind do not fight with it.
        if (this.renderPolysTex != null) {
            this.renderPolysTex.unbind();
            this.renderPolysTex = null;
        }
        this.renderPoly.texture = texture;
        this.renderPoly.numPoints = 4;
        this.renderPoly.texDecal = false;
        this.renderPoly.multiColors = false;
        this.renderPoly.drawFlags = polyDef.POLY_DRAW_2D | polyDef.POLY_DRAW_FILL;
        if (scaled_up) {
            this.renderPoly.drawFlags |= polyDef.POLY_DRAW_NO_BLEND;
        }
        // Only ptColor[0] is set; with multiColors false, renderDrawPolyDef uses that one color
        // for the whole quad.
        if (color != null) {
            this.renderPoly.ptColor[0][0] = color[0];
            this.renderPoly.ptColor[0][1] = color[1];
            this.renderPoly.ptColor[0][2] = color[2];
            this.renderPoly.ptColor[0][3] = color[3];
        } else {
            this.renderPoly.ptColor[0][0] = 1.0f;
            this.renderPoly.ptColor[0][1] = 1.0f;
            this.renderPoly.ptColor[0][2] = 1.0f;
            this.renderPoly.ptColor[0][3] = 1.0f;
        }
        // A null source or a null texture uses the unit square. A null texture also avoids
        // dividing by its size.
        if (src_bounds == null || texture == null) {
            this.renderPoly.ptTexX[0] = 0.0f;
            this.renderPoly.ptTexY[0] = 0.0f;
            this.renderPoly.ptTexX[1] = 1.0f;
            this.renderPoly.ptTexY[1] = 0.0f;
            this.renderPoly.ptTexX[2] = 1.0f;
            this.renderPoly.ptTexY[2] = 1.0f;
            this.renderPoly.ptTexX[3] = 0.0f;
            this.renderPoly.ptTexY[3] = 1.0f;
        } else {
            this.renderPoly.ptTexX[0] = ((float) src_bounds.left) / ((float) texture.width);
            this.renderPoly.ptTexY[0] = ((float) src_bounds.top) / ((float) texture.height);
            this.renderPoly.ptTexX[1] = ((float) src_bounds.right) / ((float) texture.width);
            this.renderPoly.ptTexY[1] = this.renderPoly.ptTexY[0];
            this.renderPoly.ptTexX[2] = this.renderPoly.ptTexX[1];
            this.renderPoly.ptTexY[2] = ((float) src_bounds.bottom) / ((float) texture.height);
            this.renderPoly.ptTexX[3] = this.renderPoly.ptTexX[0];
            this.renderPoly.ptTexY[3] = this.renderPoly.ptTexY[2];
        }
        // Corners go top-left, top-right, bottom-right, bottom-left; renderDrawPolyDef reorders
        // the indices to draw this as a triangle strip.
        this.renderPoly.ptX[0] = dst_bounds.left;
        this.renderPoly.ptY[0] = dst_bounds.top;
        this.renderPoly.ptX[1] = dst_bounds.right;
        this.renderPoly.ptY[1] = dst_bounds.top;
        this.renderPoly.ptX[2] = dst_bounds.right;
        this.renderPoly.ptY[2] = dst_bounds.bottom;
        this.renderPoly.ptX[3] = dst_bounds.left;
        this.renderPoly.ptY[3] = dst_bounds.bottom;
        renderDrawPolyDef(this.renderPoly);
    }

    /**
     * Same draw with the whole texture, by passing null for the source rectangle.
     */
    public void renderDraw2DImage(image texture, rectDef dst_bounds, float[] color, boolean scaled_up) {
        renderDraw2DImage(texture, dst_bounds, null, color, scaled_up);
    }

    /**
     * Same as renderDraw2DImage, except the destination is a boundsDef rather than a rectDef.
     */
    public void renderDraw2DImageDbl(image texture, boundsDef dst_bounds, rectDef src_bounds, float[] color, boolean scaled_up) {
        if (this.renderPolysTex != null) {
            this.renderPolysTex.unbind();
            this.renderPolysTex = null;
        }
        this.renderPoly.texture = texture;
        this.renderPoly.numPoints = 4;
        this.renderPoly.texDecal = false;
        this.renderPoly.multiColors = false;
        this.renderPoly.drawFlags = polyDef.POLY_DRAW_2D | polyDef.POLY_DRAW_FILL;
        if (scaled_up) {
            this.renderPoly.drawFlags |= polyDef.POLY_DRAW_NO_BLEND;
        }
        if (color != null) {
            this.renderPoly.ptColor[0][0] = color[0];
            this.renderPoly.ptColor[0][1] = color[1];
            this.renderPoly.ptColor[0][2] = color[2];
            this.renderPoly.ptColor[0][3] = color[3];
        } else {
            this.renderPoly.ptColor[0][0] = 1.0f;
            this.renderPoly.ptColor[0][1] = 1.0f;
            this.renderPoly.ptColor[0][2] = 1.0f;
            this.renderPoly.ptColor[0][3] = 1.0f;
        }
        if (src_bounds == null || texture == null) {
            this.renderPoly.ptTexX[0] = 0.0f;
            this.renderPoly.ptTexY[0] = 0.0f;
            this.renderPoly.ptTexX[1] = 1.0f;
            this.renderPoly.ptTexY[1] = 0.0f;
            this.renderPoly.ptTexX[2] = 1.0f;
            this.renderPoly.ptTexY[2] = 1.0f;
            this.renderPoly.ptTexX[3] = 0.0f;
            this.renderPoly.ptTexY[3] = 1.0f;
        } else {
            this.renderPoly.ptTexX[0] = ((float) src_bounds.left) / ((float) texture.width);
            this.renderPoly.ptTexY[0] = ((float) src_bounds.top) / ((float) texture.height);
            this.renderPoly.ptTexX[1] = ((float) src_bounds.right) / ((float) texture.width);
            this.renderPoly.ptTexY[1] = this.renderPoly.ptTexY[0];
            this.renderPoly.ptTexX[2] = this.renderPoly.ptTexX[1];
            this.renderPoly.ptTexY[2] = ((float) src_bounds.bottom) / ((float) texture.height);
            this.renderPoly.ptTexX[3] = this.renderPoly.ptTexX[0];
            this.renderPoly.ptTexY[3] = this.renderPoly.ptTexY[2];
        }
        this.renderPoly.ptX[0] = dst_bounds.left;
        this.renderPoly.ptY[0] = dst_bounds.top;
        this.renderPoly.ptX[1] = dst_bounds.right;
        this.renderPoly.ptY[1] = dst_bounds.top;
        this.renderPoly.ptX[2] = dst_bounds.right;
        this.renderPoly.ptY[2] = dst_bounds.bottom;
        this.renderPoly.ptX[3] = dst_bounds.left;
        this.renderPoly.ptY[3] = dst_bounds.bottom;
        renderDrawPolyDef(this.renderPoly);
    }

    /**
     * Fills bounds with a two-color blend. polyDefRect sets up the rectangle with start_color, and
     * ptColor[0] keeps that value. Horizontal gives corners 0 and 1 start_color and corners 2 and
     * 3 end_color; otherwise corners 0 and 3 get start_color and corners 1 and 2 get end_color.
     */
    public void renderDrawGradient(rectDef bounds, float[] start_color, float[] end_color, boolean horizontal) {
        this.renderPoly.polyDefRect(bounds.top, bounds.left, bounds.bottom, bounds.right, start_color);
        // Per-vertex colors make GL interpolate between corners, which produces the gradient.
        this.renderPoly.multiColors = true;
        int i;
        if (horizontal) {
            i = 0;
            while (i < 4) {
                this.renderPoly.ptColor[1][i] = start_color[i];
                this.renderPoly.ptColor[2][i] = end_color[i];
                this.renderPoly.ptColor[3][i] = end_color[i];
                i++;
            }
        } else {
            i = 0;
            while (i < 4) {
                this.renderPoly.ptColor[1][i] = end_color[i];
                this.renderPoly.ptColor[2][i] = end_color[i];
                this.renderPoly.ptColor[3][i] = start_color[i];
                i++;
            }
        }
        renderDrawPolyDef(this.renderPoly);
    }

    /**
     * Draws one segment straight through GL at the line width set in renderPrep, without
     * renderDrawPolyDef, so any batch texture is left as it is. A null color means opaque black.
     */
    public void renderDrawLine(int x0, int y0, int x1, int y1, float[] color) {
        if (color != null) {
            this.renderGL.gl.glColor4f(color[0], color[1], color[2], color[3]);
        } else {
            this.renderGL.gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
        }
        // Blending is turned on only for a translucent color and is reset to ONE/ZERO and disabled
        // afterwards, the default state the other methods expect.
        if (color != null && color[3] != 1.0f) {
            this.renderGL.gl.glEnable(myGL.GL_BLEND);
            this.renderGL.gl.glBlendFunc(myGL.GL_SRC_ALPHA, myGL.GL_ONE_MINUS_SRC_ALPHA);
        }
        this.renderSingleVertex[0] = (float) x0;
        this.renderSingleVertex[1] = (float) y0;
        this.renderSingleVertex[2] = (float) x1;
        this.renderSingleVertex[3] = (float) y1;
        // Two 2D points, four floats in all.
        this.renderGL.glVertexPointer(2, myGL.GL_FLOAT, 0, this.renderSingleVertex, 4);
        this.renderSingleIndice[0] = 0;
        this.renderSingleIndice[1] = 1;
        this.renderGL.gl.glEnableClientState(myGL.GL_VERTEX_ARRAY);
        this.renderGL.glDrawElements(myGL.GL_LINES, 2, myGL.GL_UNSIGNED_SHORT, this.renderSingleIndice);
        this.renderGL.gl.glDisableClientState(myGL.GL_VERTEX_ARRAY);
        if (color != null && color[3] != 1.0f) {
            this.renderGL.gl.glBlendFunc(myGL.GL_ONE, myGL.GL_ZERO);
            this.renderGL.gl.glDisable(myGL.GL_BLEND);
        }
    }

    /**
     * Builds the polygon with polyDefPoly from double coordinates. A texture maps the first four
     * points to the unit square. drawFlags 0 keeps whatever flags polyDefPoly set.
     */
    public void renderDrawPolyArray(double[] pts, int npoints, float[] color, image texture, int drawFlags) {
        this.renderPoly.polyDefPoly(pts, npoints, color);
        if (texture != null) {
            this.renderPoly.texture = texture;
            this.renderPoly.ptTexX[0] = 0.0f;
            this.renderPoly.ptTexY[0] = 0.0f;
            this.renderPoly.ptTexX[1] = 1.0f;
            this.renderPoly.ptTexY[1] = 0.0f;
            this.renderPoly.ptTexX[2] = 1.0f;
            this.renderPoly.ptTexY[2] = 1.0f;
            this.renderPoly.ptTexX[3] = 0.0f;
            this.renderPoly.ptTexY[3] = 1.0f;
        }
        if (drawFlags != 0) {
            this.renderPoly.drawFlags = drawFlags;
        }
        renderDrawPolyDef(this.renderPoly);
    }

    /**
     * Integer-coordinate twin of the double version above; otherwise identical.
     */
    public void renderDrawPolyArray(int[] pts, int npoints, float[] color, image texture, int drawFlags) {
        this.renderPoly.polyDefPoly(pts, npoints, color);
        if (texture != null) {
            this.renderPoly.texture = texture;
            this.renderPoly.ptTexX[0] = 0.0f;
            this.renderPoly.ptTexY[0] = 0.0f;
            this.renderPoly.ptTexX[1] = 1.0f;
            this.renderPoly.ptTexY[1] = 0.0f;
            this.renderPoly.ptTexX[2] = 1.0f;
            this.renderPoly.ptTexY[2] = 1.0f;
            this.renderPoly.ptTexX[3] = 0.0f;
            this.renderPoly.ptTexY[3] = 1.0f;
        }
        if (drawFlags != 0) {
            this.renderPoly.drawFlags = drawFlags;
        }
        renderDrawPolyDef(this.renderPoly);
    }

    /**
     * Draws one polygon of 1 to 4 points, the most the single-poly buffers hold; a null polygon or
     * one with no points draws nothing. It decides blending, resolves the texture, sets color,
     * builds the vertex arrays, draws the fill and then an optional frame, and restores the blend
     * and texture state on the way out.
     */
    public void renderDrawPolyDef(polyDef poly) {
        int p;
        if (poly != null && poly.numPoints >= 1) {
            // This path binds and unbinds its own texture, so the batch's cached binding is
            // released first.
            if (this.renderPolysTex != null) {
                this.renderPolysTex.unbind();
                this.renderPolysTex = null;
            }
            boolean line_loop = false;
            // A frame-only polygon of 3 or more points is drawn by the fill path as a LINE_LOOP.
            // Its flags are switched for the draw and switched back at the end, so the caller's
            // polygon is left unchanged.
            if (poly.numPoints > 2 && (poly.drawFlags & polyDef.POLY_DRAW_FRAME) != 0 && (poly.drawFlags & polyDef.POLY_DRAW_FILL) == 0) {
                line_loop = true;
            }
            if (line_loop) {
                poly.drawFlags |= polyDef.POLY_DRAW_FILL;
                poly.drawFlags &= ~polyDef.POLY_DRAW_FRAME;
            }
            boolean blend = false;
            // NO_BLEND always wins. Otherwise blending is needed only if some used color has alpha
            // other than 1: the one color, or any of the per-point colors.
            if ((poly.drawFlags & polyDef.POLY_DRAW_NO_BLEND) != 0) {
                blend = false;
            } else if (!poly.multiColors) {
                if (poly.ptColor[0][3] != 1.0f) {
                    blend = true;
                }
            } else {
                p = 0;
                while (p < poly.numPoints && !blend) {
                    if (poly.ptColor[p][3] != 1.0f) {
                        blend = true;
                    }
                    p++;
                }
            }
            // A texture whose load has not been tried is loaded only while the frame's budget
            // lasts; otherwise it is skipped for this draw. Example: after renderSetUp sets 30, a
            // 31st new texture in the same frame draws untextured and is tried again in a later
            // frame.
            image tex = poly.texture;
            if (poly.texture != null) {
                tex = poly.texture;
                if (!tex.attemptedToLoad) {
                    if (this.renderTextureLoadCount != 0) {
                        tex.load();
                        this.renderTextureLoadCount--;
                    } else {
                        tex = null;
                    }
                }
                // A texture that failed to load is dropped, so the polygon is drawn as plain
                // color.
                if (tex != null && !tex.succeededToLoad) {
                    tex = null;
                }
            }
            // Untextured polygons default to premultiplied color, which matches the ONE /
            // ONE_MINUS_SRC_ALPHA blend used for them below.
            boolean pre_multiply = true;
            if (tex != null) {
                pre_multiply = tex.isPremultiplied();
            }
            if (tex != null) {
                this.renderGL.gl.glEnable(myGL.GL_TEXTURE_2D);
                // Even when the colors are opaque, a texture with an alpha channel still needs
                // blending unless NO_BLEND is set.
                if (blend) {
                    this.renderGL.gl.glEnable(myGL.GL_BLEND);
                } else if (tex.hasAlphaChannel() && (poly.drawFlags & polyDef.POLY_DRAW_NO_BLEND) == 0) {
                    this.renderGL.gl.glEnable(myGL.GL_BLEND);
                }
                // Decal mode is set instead of a blend function; it is reset to MODULATE after the
                // draw.
                if (poly.texDecal) {
                    this.renderGL.gl.glTexEnvf(myGL.GL_TEXTURE_ENV, myGL.GL_TEXTURE_ENV_MODE, myGL.GL_DECAL);
                } else if (pre_multiply) {
                    this.renderGL.gl.glBlendFunc(myGL.GL_ONE, myGL.GL_ONE_MINUS_SRC_ALPHA);
                } else {
                    this.renderGL.gl.glBlendFunc(myGL.GL_SRC_ALPHA, myGL.GL_ONE_MINUS_SRC_ALPHA);
                }
                tex.bind();
                // If the texture is not marked loaded once bound, the texture state just set is
                // undone and the polygon falls back to untextured drawing.
                if (!tex.succeededToLoad) {
                    this.renderGL.gl.glDisable(myGL.GL_TEXTURE_2D);
                    this.renderGL.gl.glDisable(myGL.GL_ALPHA_TEST);
                    if (!blend) {
                        this.renderGL.gl.glDisable(myGL.GL_BLEND);
                        this.renderGL.gl.glBlendFunc(myGL.GL_ONE, myGL.GL_ZERO);
                    }
                    tex.unbind();
                    tex = null;
                }
            } else if (blend) {
                this.renderGL.gl.glEnable(myGL.GL_BLEND);
                this.renderGL.gl.glBlendFunc(myGL.GL_ONE, myGL.GL_ONE_MINUS_SRC_ALPHA);
            }
            // One color for the whole polygon goes through glColor4f. It is premultiplied unless a
            // straight-alpha texture is used. Example: (1, 0.5, 0, 0.5) becomes (0.5, 0.25, 0,
            // 0.5).
            if (!poly.multiColors) {
                if (!pre_multiply) {
                    this.renderGL.gl.glColor4f(poly.ptColor[0][0], poly.ptColor[0][1], poly.ptColor[0][2], poly.ptColor[0][3]);
                } else {
                    this.renderGL.gl.glColor4f(poly.ptColor[0][0] * poly.ptColor[0][3], poly.ptColor[0][1] * poly.ptColor[0][3], poly.ptColor[0][2] * poly.ptColor[0][3], poly.ptColor[0][3]);
                }
            }
            int vi = 0;
            int ti = 0;
            int ci = 0;
            // Pack points into the scratch arrays: 2 floats in 2D, 3 in 3D. Z is negated so that
            // positive ptZ lies in front of the GL camera, which looks down negative z.
            for (p = 0; p < poly.numPoints; p++) {
                if ((poly.drawFlags & polyDef.POLY_DRAW_2D) == 0) {
                    this.renderSingleVertex[vi++] = (float) poly.ptX[p];
                    this.renderSingleVertex[vi++] = (float) poly.ptY[p];
                    this.renderSingleVertex[vi++] = (float) (-poly.ptZ[p]);
                } else {
                    this.renderSingleVertex[vi++] = (float) poly.ptX[p];
                    this.renderSingleVertex[vi++] = (float) poly.ptY[p];
                }
                this.renderSingleTexCoord[ti++] = poly.ptTexX[p];
                this.renderSingleTexCoord[ti++] = poly.ptTexY[p];
                if (poly.multiColors) {
                    // Per-vertex colors follow the same premultiply rule as the single color
                    // above.
                    if (tex == null || pre_multiply) {
                        this.renderSingleColor[ci++] = poly.ptColor[p][0] * poly.ptColor[p][3];
                        this.renderSingleColor[ci++] = poly.ptColor[p][1] * poly.ptColor[p][3];
                        this.renderSingleColor[ci++] = poly.ptColor[p][2] * poly.ptColor[p][3];
                    } else {
                        this.renderSingleColor[ci++] = poly.ptColor[p][0];
                        this.renderSingleColor[ci++] = poly.ptColor[p][1];
                        this.renderSingleColor[ci++] = poly.ptColor[p][2];
                    }
                    this.renderSingleColor[ci++] = poly.ptColor[p][3];
                }
            }
            if (poly.multiColors) {
                this.renderGL.glColorPointer(4, myGL.GL_FLOAT, 0, this.renderSingleColor, ci);
            }
            if (tex != null) {
                this.renderGL.glTexCoordPointer(2, myGL.GL_FLOAT, 0, this.renderSingleTexCoord, ti);
            }
            if ((poly.drawFlags & polyDef.POLY_DRAW_2D) != 0) {
                this.renderGL.glVertexPointer(2, myGL.GL_FLOAT, 0, this.renderSingleVertex, vi);
            } else {
                this.renderGL.glVertexPointer(3, myGL.GL_FLOAT, 0, this.renderSingleVertex, vi);
            }
            // A quad drawn as a triangle strip needs the order 0,1,3,2: corners top-left,
            // top-right, bottom-left, bottom-right give triangles (0,1,3) and (1,3,2). Line loops
            // and triangles keep the order 0,1,2,3.
            this.renderSingleIndice[0] = 0;
            this.renderSingleIndice[1] = 1;
            if (poly.numPoints != 4 || line_loop) {
                this.renderSingleIndice[2] = 2;
                this.renderSingleIndice[3] = 3;
            } else {
                this.renderSingleIndice[2] = 3;
                this.renderSingleIndice[3] = 2;
            }
            // Textured polygons go through the fill path even without the FILL flag.
            if ((poly.drawFlags & polyDef.POLY_DRAW_FILL) != 0 || tex != null) {
                this.renderGL.gl.glEnableClientState(myGL.GL_VERTEX_ARRAY);
                if (tex != null) {
                    this.renderGL.gl.glEnableClientState(myGL.GL_TEXTURE_COORD_ARRAY);
                }
                if (poly.multiColors) {
                    this.renderGL.gl.glEnableClientState(myGL.GL_COLOR_ARRAY);
                }
                // Only 2, 3 and 4 points produce a fill-path draw; a single point draws nothing
                // here.
                if (poly.numPoints == 4) {
                    if (!line_loop) {
                        this.renderGL.glDrawElements(myGL.GL_TRIANGLE_STRIP, poly.numPoints, myGL.GL_UNSIGNED_SHORT, this.renderSingleIndice);
                    } else {
                        this.renderGL.glDrawElements(myGL.GL_LINE_LOOP, poly.numPoints, myGL.GL_UNSIGNED_SHORT, this.renderSingleIndice);
                    }
                } else if (poly.numPoints == 3) {
                    this.renderGL.glDrawElements(line_loop ? myGL.GL_LINE_LOOP : myGL.GL_TRIANGLES, poly.numPoints, myGL.GL_UNSIGNED_SHORT, this.renderSingleIndice);
                } else if (poly.numPoints == 2) {
                    this.renderGL.glDrawElements(myGL.GL_LINES, poly.numPoints, myGL.GL_UNSIGNED_SHORT, this.renderSingleIndice);
                }
                this.renderGL.gl.glDisableClientState(myGL.GL_VERTEX_ARRAY);
                if (tex != null) {
                    this.renderGL.gl.glDisableClientState(myGL.GL_TEXTURE_COORD_ARRAY);
                }
                if (poly.multiColors) {
                    this.renderGL.gl.glDisableClientState(myGL.GL_COLOR_ARRAY);
                }
            }
            // Undo the texture state. Blending is left on here if blend is set and turned off in
            // the final step instead.
            if (tex != null) {
                if (poly.texDecal) {
                    this.renderGL.gl.glTexEnvf(myGL.GL_TEXTURE_ENV, myGL.GL_TEXTURE_ENV_MODE, myGL.GL_MODULATE);
                }
                this.renderGL.gl.glDisable(myGL.GL_TEXTURE_2D);
                this.renderGL.gl.glDisable(myGL.GL_ALPHA_TEST);
                if (!blend) {
                    this.renderGL.gl.glDisable(myGL.GL_BLEND);
                    this.renderGL.gl.glBlendFunc(myGL.GL_ONE, myGL.GL_ZERO);
                }
                tex.unbind();
            }
            // Outline pass. A filled polygon gets a black outline; an outline-only one uses its
            // own color, either the glColor set above or the color array. Indices are reset to
            // sequential order because the strip order would draw crossing lines.
            if ((poly.drawFlags & polyDef.POLY_DRAW_FRAME) != 0) {
                if ((poly.drawFlags & polyDef.POLY_DRAW_FILL) != 0) {
                    this.renderGL.gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
                } else if (poly.multiColors) {
                    this.renderGL.gl.glEnableClientState(myGL.GL_COLOR_ARRAY);
                }
                this.renderSingleIndice[2] = 2;
                this.renderSingleIndice[3] = 3;
                this.renderGL.gl.glEnableClientState(myGL.GL_VERTEX_ARRAY);
                this.renderGL.glDrawElements(myGL.GL_LINE_LOOP, poly.numPoints, myGL.GL_UNSIGNED_SHORT, this.renderSingleIndice);
                this.renderGL.gl.glDisableClientState(myGL.GL_VERTEX_ARRAY);
                if ((poly.drawFlags & polyDef.POLY_DRAW_FILL) == 0 && poly.multiColors) {
                    this.renderGL.gl.glDisableClientState(myGL.GL_COLOR_ARRAY);
                }
            }
            if (line_loop) {
                // restore the caller's outline-only flags
                poly.drawFlags &= ~polyDef.POLY_DRAW_FILL;
                poly.drawFlags |= polyDef.POLY_DRAW_FRAME;
            }
            // Back to the default blend state that every draw path here assumes.
            if (blend) {
                this.renderGL.gl.glBlendFunc(myGL.GL_ONE, myGL.GL_ZERO);
                this.renderGL.gl.glDisable(myGL.GL_BLEND);
            }
        }
    }

    /**
     * Appends one triangle or quad to the batch. Polygons with fewer than 3 points, and any
     * polygon once the buffers are full, are silently dropped. A quad is split into triangles
     * (0,1,3) and (1,2,3).
     */
    public void renderDrawPolysAdd(polyDef poly) {
        if (poly.numPoints >= 3 && this.vertexCount < RENDER_MAX_VERTEXES && this.texCoordCount + (poly.numPoints * 2) <= this.renderArrayTexCoord.length) {
            int i;
            for (i = 0; i < poly.numPoints; i++) {
                this.renderArrayVertex[this.vertexCount++] = (float) poly.ptX[i];
                this.renderArrayVertex[this.vertexCount++] = (float) poly.ptY[i];
                if (this.renderPolys3D) {
                    this.renderArrayVertex[this.vertexCount++] = (float) (-poly.ptZ[i]);
                }
                this.renderArrayTexCoord[this.texCoordCount++] = poly.ptTexX[i];
                this.renderArrayTexCoord[this.texCoordCount++] = poly.ptTexY[i];
                // Colors are premultiplied if renderDrawPolysBegin asked for it. A polygon without
                // per-point colors repeats ptColor[0] for every vertex.
                if (this.renderPolysPreMultiply) {
                    if (poly.multiColors) {
                        this.renderArrayColor[this.colorCount++] = poly.ptColor[i][0] * poly.ptColor[i][3];
                        this.renderArrayColor[this.colorCount++] = poly.ptColor[i][1] * poly.ptColor[i][3];
                        this.renderArrayColor[this.colorCount++] = poly.ptColor[i][2] * poly.ptColor[i][3];
                        this.renderArrayColor[this.colorCount++] = poly.ptColor[i][3];
                    } else {
                        this.renderArrayColor[this.colorCount++] = poly.ptColor[0][0] * poly.ptColor[0][3];
                        this.renderArrayColor[this.colorCount++] = poly.ptColor[0][1] * poly.ptColor[0][3];
                        this.renderArrayColor[this.colorCount++] = poly.ptColor[0][2] * poly.ptColor[0][3];
                        this.renderArrayColor[this.colorCount++] = poly.ptColor[0][3];
                    }
                } else if (poly.multiColors) {
                    this.renderArrayColor[this.colorCount++] = poly.ptColor[i][0];
                    this.renderArrayColor[this.colorCount++] = poly.ptColor[i][1];
                    this.renderArrayColor[this.colorCount++] = poly.ptColor[i][2];
                    this.renderArrayColor[this.colorCount++] = poly.ptColor[i][3];
                } else {
                    this.renderArrayColor[this.colorCount++] = poly.ptColor[0][0];
                    this.renderArrayColor[this.colorCount++] = poly.ptColor[0][1];
                    this.renderArrayColor[this.colorCount++] = poly.ptColor[0][2];
                    this.renderArrayColor[this.colorCount++] = poly.ptColor[0][3];
                }
                // Checks the alpha just written for this vertex; any value other than 1 makes the
                // whole batch blend.
                if (this.renderArrayColor[this.colorCount - 1] != 1.0f) {
                    this.renderPolysBlend = true;
                }
            }
            int base;
            // base is the index of this polygon's first vertex: vertexCount minus this polygon's
            // floats, divided by the floats per point. Example in 2D: a third quad brings
            // vertexCount to 24, so base = (24 - 8) / 2 = 8.
            if (poly.numPoints == 3) {
                if (this.renderPolys3D) {
                    base = (this.vertexCount - 9) / 3;
                } else {
                    base = (this.vertexCount - 6) / 2;
                }
            } else if (this.renderPolys3D) {
                base = (this.vertexCount - 12) / 3;
            } else {
                base = (this.vertexCount - 8) / 2;
            }
            // Indices are shorts; the largest possible, 276 quads * 4 - 1 = 1103, fits easily.
            if (poly.numPoints == 3) {
                this.renderArrayIndice[this.indiceCount++] = (short) (base + 0);
                this.renderArrayIndice[this.indiceCount++] = (short) (base + 1);
                this.renderArrayIndice[this.indiceCount++] = (short) (base + 2);
            } else {
                this.renderArrayIndice[this.indiceCount++] = (short) (base + 0);
                this.renderArrayIndice[this.indiceCount++] = (short) (base + 1);
                this.renderArrayIndice[this.indiceCount++] = (short) (base + 3);
                this.renderArrayIndice[this.indiceCount++] = (short) (base + 1);
                this.renderArrayIndice[this.indiceCount++] = (short) (base + 2);
                this.renderArrayIndice[this.indiceCount++] = (short) (base + 3);
            }
        }
    }

    /**
     * Starts a batch. The vertex size and the premultiply mode hold for every polygon added until
     * renderDrawPolysEnd.
     */
    public void renderDrawPolysBegin(boolean use_3D_verts, boolean pre_multiply) {
        this.indiceCount = 0;
        this.colorCount = 0;
        this.texCoordCount = 0;
        this.vertexCount = 0;
        this.renderPolys3D = use_3D_verts;
        this.renderPolysPreMultiply = pre_multiply;
        this.renderPolysBlend = false;
    }

    /**
     * Draws everything added since renderDrawPolysBegin as GL_TRIANGLES with an optional texture.
     * An empty batch does nothing. Counters are not reset here, only in renderDrawPolysBegin.
     */
    public void renderDrawPolysEnd(image texture) {
        if (this.vertexCount != 0) {
            // A different texture is still bound from an earlier batch, so it is released before
            // this batch binds its own.
            if (!(texture == this.renderPolysTex || this.renderPolysTex == null)) {
                this.renderPolysTex.unbind();
                this.renderPolysTex = null;
            }
            if (texture != null) {
                // Unlike renderDrawPolyDef, batches load their texture regardless of the per-frame
                // load budget.
                if (!texture.attemptedToLoad) {
                    texture.load();
                }
                if (!texture.succeededToLoad) {
                    texture = null;
                }
            }
            // The texture stays bound after the draw and is cached in renderPolysTex, so a
            // following batch with the same texture skips the bind.
            if (texture != null) {
                this.renderGL.gl.glEnable(myGL.GL_TEXTURE_2D);
                this.renderGL.gl.glEnable(myGL.GL_BLEND);
                if (texture != this.renderPolysTex) {
                    texture.bind();
                    this.renderPolysTex = texture;
                }
            }
            // The blend function follows the batch's premultiply mode, not the texture's own flag.
            if (texture != null || this.renderPolysBlend) {
                this.renderGL.gl.glEnable(myGL.GL_BLEND);
                if (this.renderPolysPreMultiply) {
                    this.renderGL.gl.glBlendFunc(myGL.GL_ONE, myGL.GL_ONE_MINUS_SRC_ALPHA);
                } else {
                    this.renderGL.gl.glBlendFunc(myGL.GL_SRC_ALPHA, myGL.GL_ONE_MINUS_SRC_ALPHA);
                }
            }
            if (this.renderPolys3D) {
                this.renderGL.glVertexPointer(3, myGL.GL_FLOAT, 0, this.renderArrayVertex, this.vertexCount);
            } else {
                this.renderGL.glVertexPointer(2, myGL.GL_FLOAT, 0, this.renderArrayVertex, this.vertexCount);
            }
            // The color array is always used, because renderDrawPolysAdd writes RGBA for every
            // vertex.
            this.renderGL.glColorPointer(4, myGL.GL_FLOAT, 0, this.renderArrayColor, this.colorCount);
            if (texture != null) {
                this.renderGL.glTexCoordPointer(2, myGL.GL_FLOAT, 0, this.renderArrayTexCoord, this.texCoordCount);
            }
            this.renderGL.gl.glEnableClientState(myGL.GL_VERTEX_ARRAY);
            this.renderGL.gl.glEnableClientState(myGL.GL_COLOR_ARRAY);
            if (texture != null) {
                this.renderGL.gl.glEnableClientState(myGL.GL_TEXTURE_COORD_ARRAY);
            }
            if (false) {
                this.renderGL.glDrawElements(myGL.GL_LINE_LOOP, this.indiceCount, myGL.GL_UNSIGNED_SHORT, this.renderArrayIndice);
            } else {
                this.renderGL.glDrawElements(myGL.GL_TRIANGLES, this.indiceCount, myGL.GL_UNSIGNED_SHORT, this.renderArrayIndice);
            }
            this.renderGL.gl.glDisableClientState(myGL.GL_VERTEX_ARRAY);
            this.renderGL.gl.glDisableClientState(myGL.GL_COLOR_ARRAY);
            if (texture != null) {
                this.renderGL.gl.glDisableClientState(myGL.GL_TEXTURE_COORD_ARRAY);
            }
            // Texture and blend state go back to the defaults, but the texture itself is left
            // bound for reuse.
            if (texture != null) {
                this.renderGL.gl.glDisable(myGL.GL_TEXTURE_2D);
                this.renderGL.gl.glDisable(myGL.GL_ALPHA_TEST);
                this.renderGL.gl.glDisable(myGL.GL_BLEND);
                this.renderGL.gl.glBlendFunc(myGL.GL_ONE, myGL.GL_ZERO);
            }
        }
    }

    /**
     * Draws a rectangle using polyDefRect's setup. Nonzero drawFlags replace its flags, for
     * example to draw only the frame.
     */
    public void renderDrawRect(rectDef bounds, float[] color, int drawFlags) {
        this.renderPoly.polyDefRect(bounds.top, bounds.left, bounds.bottom, bounds.right, color);
        if (drawFlags != 0) {
            this.renderPoly.drawFlags = drawFlags;
        }
        renderDrawPolyDef(this.renderPoly);
    }

    /**
     * Draws a star in a single color.
     */
    public void renderDrawStar(int cx, int cy, int outer_radius, int inner_radius, int npoints, double start_angle, float[] color, int drawFlags) {
        renderDrawStar(cx, cy, outer_radius, inner_radius, npoints, start_angle, color, null, drawFlags);
    }

    /**
     * Draws a star as 2 * npoints triangles fanned around (cx, cy). Each point p at angle a
     * degrees is rotated from (0, -r) to (r*sin a, -r*cos a), so angle 0 points toward smaller y
     * and angles grow toward larger x. With the y-down projection from renderSetUp, that is
     * clockwise on screen. Outer points sit every 360 / npoints degrees, with inner points halfway
     * between them.
     */
    public void renderDrawStar(int cx, int cy, int outer_radius, int inner_radius, int npoints, double start_angle, float[] color, float[] color2, int drawFlags) {
        // Inner points sit at odd multiples of 360 / points, i.e. half a step from the outer
        // points. Example: 5 points puts outer points at 0, 72, and so on, and inner points at 36,
        // 108, and so on.
        int points = 2 * npoints;
        this.renderPoly.texture = null;
        this.renderPoly.numPoints = 3;
        this.renderPoly.texDecal = false;
        this.renderPoly.multiColors = false;
        // Zero drawFlags means a filled 2D polygon.
        if (drawFlags != 0) {
            this.renderPoly.drawFlags = drawFlags;
        } else {
            this.renderPoly.drawFlags = polyDef.POLY_DRAW_2D | polyDef.POLY_DRAW_FILL;
        }
        if (color != null) {
            this.renderPoly.ptColor[0][0] = color[0];
            this.renderPoly.ptColor[0][1] = color[1];
            this.renderPoly.ptColor[0][2] = color[2];
            this.renderPoly.ptColor[0][3] = color[3];
        } else {
            this.renderPoly.ptColor[0][0] = 0.0f;
            this.renderPoly.ptColor[0][1] = 0.0f;
            this.renderPoly.ptColor[0][2] = 0.0f;
            this.renderPoly.ptColor[0][3] = 1.0f;
        }
        int i = 0;
        // First half: each triangle joins outer point i, the inner point after it and the center.
        while (i < npoints) {
            double angle = Math.PI * ((360.0d * ((double) i)) / ((double) npoints) + start_angle) / 180.0d;
            double sin = Math.sin(angle);
            double cos = Math.cos(angle);
            // Rounded by adding 0.5 and truncating, then offset to the center.
            this.renderPoly.ptX[0] = ((int) (((cos * 0.0d) - (sin * ((double) (-outer_radius)))) + 0.5d)) + cx;
            this.renderPoly.ptY[0] = ((int) (((sin * 0.0d) + (cos * ((double) (-outer_radius)))) + 0.5d)) + cy;
            angle = Math.PI * ((360.0d * ((double) ((i * 2) + 1))) / ((double) points) + start_angle) / 180.0d;
            sin = Math.sin(angle);
            cos = Math.cos(angle);
            this.renderPoly.ptX[1] = ((int) (((cos * 0.0d) - (sin * ((double) (-inner_radius)))) + 0.5d)) + cx;
            this.renderPoly.ptY[1] = ((int) (((sin * 0.0d) + (cos * ((double) (-inner_radius)))) + 0.5d)) + cy;
            this.renderPoly.ptX[2] = cx;
            this.renderPoly.ptY[2] = cy;
            renderDrawPolyDef(this.renderPoly);
            i++;
        }
        // The second half of the triangles uses color2 if given, which gives the star two-tone
        // arms; otherwise it keeps the first color.
        if (color2 != null) {
            this.renderPoly.ptColor[0][0] = color2[0];
            this.renderPoly.ptColor[0][1] = color2[1];
            this.renderPoly.ptColor[0][2] = color2[2];
            this.renderPoly.ptColor[0][3] = color2[3];
        }
        i = 0;
        // Second half: each triangle joins the inner point before outer point i, outer point i and
        // the center. For i = 0, that inner angle is -180 / npoints.
        while (i < npoints) {
            double angle = Math.PI * ((360.0d * ((double) ((i * 2) - 1))) / ((double) points) + start_angle) / 180.0d;
            double sin = Math.sin(angle);
            double cos = Math.cos(angle);
            this.renderPoly.ptX[0] = ((int) (((cos * 0.0d) - (sin * ((double) (-inner_radius)))) + 0.5d)) + cx;
            this.renderPoly.ptY[0] = ((int) (((sin * 0.0d) + (cos * ((double) (-inner_radius)))) + 0.5d)) + cy;
            angle = Math.PI * ((360.0d * ((double) i)) / ((double) npoints) + start_angle) / 180.0d;
            sin = Math.sin(angle);
            cos = Math.cos(angle);
            this.renderPoly.ptX[1] = ((int) (((cos * 0.0d) - (sin * ((double) (-outer_radius)))) + 0.5d)) + cx;
            this.renderPoly.ptY[1] = ((int) (((sin * 0.0d) + (cos * ((double) (-outer_radius)))) + 0.5d)) + cy;
            this.renderPoly.ptX[2] = cx;
            this.renderPoly.ptY[2] = cy;
            renderDrawPolyDef(this.renderPoly);
            i++;
        }
    }

    /**
     * One-time GL defaults: a dark green clear color, nicest perspective hint, and 2-pixel lines
     * for renderDrawLine and polygon frames.
     */
    public void renderPrep() {
        if (this.renderGL != null && this.renderGL.gl != null) {
            this.renderGL.gl.glClearColor(0.0f, 0.25f, 0.0f, 1.0f);
            this.renderGL.gl.glHint(myGL.GL_PERSPECTIVE_CORRECTION_HINT, myGL.GL_NICEST);
            this.renderGL.gl.glLineWidth(2.0f);
        }
    }

    /**
     * Takes effect at the next renderSetUp that uses a frustum.
     */
    public void renderSetCameraRange(double near, double far) {
        this.renderCameraDepth = (float) near;
        this.renderHorizonDepth = (float) far;
    }

    /**
     * Must be set before renderSetUp, which uses these bounds to place the viewport.
     */
    public void renderSetScreenBounds(rectDef bounds) {
        this.renderScreenBounds.copyRect(bounds);
    }

    /**
     * Per-frame setup. It refills the texture-load budget, sets the viewport, and loads either a
     * perspective frustum or a y-down orthographic projection, with an identity modelview.
     */
    public void renderSetUp(rectDef view_bounds, boundsDef frustum_bounds) {
        this.renderTextureLoadCount = 30;
        if (this.renderGL != null && this.renderGL.gl != null) {
            // GL viewports count y from the bottom, so the top-down view is flipped inside the
            // screen. Example: screen 0..480 with view rows 100..300 gives y = 100 + 180 - 100 =
            // 180, which is 480 - 300.
            this.renderGL.gl.glViewport(view_bounds.left, view_bounds.top + (this.renderScreenBounds.bottom - view_bounds.bottom) - (view_bounds.top - this.renderScreenBounds.top), view_bounds.width(), view_bounds.height());
            this.renderGL.gl.glMatrixMode(myGL.GL_PROJECTION);
            this.renderGL.gl.glLoadIdentity();
            if (frustum_bounds != null) {
                this.renderGL.gl.glFrustumf((float) frustum_bounds.left, (float) frustum_bounds.right, (float) frustum_bounds.bottom, (float) frustum_bounds.top, this.renderCameraDepth, this.renderHorizonDepth);
            } else {
                // bottom and top are passed in screen order, so y grows downward to match rectDef
                // coordinates. The z range -1..1 fits 2D draws.
                this.renderGL.gl.glOrthof((float) view_bounds.left, (float) view_bounds.right, (float) view_bounds.bottom, (float) view_bounds.top, -1.0f, 1.0f);
            }
            this.renderGL.gl.glMatrixMode(myGL.GL_MODELVIEW);
            this.renderGL.gl.glLoadIdentity();
        }
    }

    /**
     * Forgets the batch's cached texture so the next renderDrawPolysEnd binds again; needed
     * whenever texture bindings change outside this class.
     */
    public void renderTextureChanged() {
        if (this.renderPolysTex != null) {
            this.renderPolysTex.unbind();
            this.renderPolysTex = null;
        }
    }
}
