/*
 * Describes one polygon of up to four points for a renderer. Each point has a position, texture
 * coordinates and an RGBA color, and the polygon has an optional image and bit flags that say how
 * to draw it. The constructor allocates the fixed-size arrays once, and the polyDefPoly and
 * polyDefRect methods then refill them in place as flat 2D filled shapes with no texture.
 * polyDefCopy duplicates another polygon into this one's existing arrays. dispose drops the
 * arrays, after which the other methods cannot be called.
 */
package app.tools;

public class polyDef {
	/**
	 * Draw flags are bits OR-ed into drawFlags; for example POLY_DRAW_2D | POLY_DRAW_FILL is 0x03.
	 */
	public static final int POLY_DRAW_2D = 0x01;
	public static final int POLY_DRAW_FILL = 0x02;
	public static final int POLY_DRAW_FRAME = 0x04;
	/**
	 * Fixes the length of every per-point array, and the fill methods clamp numPoints to it.
	 */
	public static final int POLY_MAX_PTS = 4;
	public static final int POLY_DRAW_NO_BLEND = 0x0080;
	public double[] ptX;
	public double[] ptY;
	public double[] ptZ;
	public float[] ptTexX;
	public float[] ptTexY;
	public float[][] ptColor;
	public image texture;
	public boolean texDecal;
	public boolean multiColors;
	public boolean lookingAtBack;
	public int groupNum;
	public int numPoints;
	public int drawFlags;

	/**
	 * New points are opaque white with zero coordinates. numPoints and drawFlags start at 0 until
	 * a fill method or polyDefCopy sets them.
	 */
	public polyDef() {
		int ptIndex, colorIndex;

		ptX = new double[POLY_MAX_PTS];
		ptY = new double[POLY_MAX_PTS];
		ptZ = new double[POLY_MAX_PTS];
		texture = null;
		ptColor = new float[POLY_MAX_PTS][];
		for (ptIndex = 0; ptIndex < POLY_MAX_PTS; ptIndex++) {
			ptColor[ptIndex] = new float[4];
			for (colorIndex = 0; colorIndex < 4; colorIndex++)
				ptColor[ptIndex][colorIndex] = 1.0f;
		}
		ptTexX = new float[POLY_MAX_PTS];
		ptTexY = new float[POLY_MAX_PTS];
	}

	public void dispose() {
		// Release the polygon's resources.
		if (ptX != null)
			ptX = null;
		if (ptY != null)
			ptY = null;
		if (ptZ != null)
			ptZ = null;
		if (ptColor != null)
			ptColor = null;
		if (ptTexX != null)
			ptTexX = null;
		if (ptTexY != null)
			ptTexY = null;
	}

	/**
	 * Copies values into the arrays this object already owns, so the two polygons never share
	 * point storage. The image reference is shared, and groupNum keeps the value it already had.
	 */
	public void polyDefCopy(polyDef polyToDuplicate) {
		int ptIndex;

		for (ptIndex = 0; ptIndex < POLY_MAX_PTS; ptIndex++) {
			ptX[ptIndex] = polyToDuplicate.ptX[ptIndex];
			ptY[ptIndex] = polyToDuplicate.ptY[ptIndex];
			ptZ[ptIndex] = polyToDuplicate.ptZ[ptIndex];
			ptColor[ptIndex][0] = polyToDuplicate.ptColor[ptIndex][0];
			ptColor[ptIndex][1] = polyToDuplicate.ptColor[ptIndex][1];
			ptColor[ptIndex][2] = polyToDuplicate.ptColor[ptIndex][2];
			ptColor[ptIndex][3] = polyToDuplicate.ptColor[ptIndex][3];
			ptTexX[ptIndex] = polyToDuplicate.ptTexX[ptIndex];
			ptTexY[ptIndex] = polyToDuplicate.ptTexY[ptIndex];
		}
		texture = polyToDuplicate.texture;
		numPoints = polyToDuplicate.numPoints;
		drawFlags = polyToDuplicate.drawFlags;
		texDecal = polyToDuplicate.texDecal;
		multiColors = polyToDuplicate.multiColors;
		lookingAtBack = polyToDuplicate.lookingAtBack;
	}
	
	/**
	 * pts holds interleaved x,y pairs and must have at least 2 * numpts entries; a count of 6 is
	 * clamped to 4 and reads pts[0] to pts[7]. Unused points are zeroed and every point starts
	 * opaque black. Only point 0 takes the given color, which needs four entries when it is not
	 * null.
	 */
	public void polyDefPoly(double[] pts, int numpts, float[] color) {
		int ptIndex;
		
		// Create a small polygon. The points are all in 2D.
		// Color of first point defines color of whole poly
		if (numpts > POLY_MAX_PTS)
			numpts = POLY_MAX_PTS;
		for (ptIndex = 0; ptIndex < POLY_MAX_PTS; ptIndex++) {
			if (ptIndex < numpts) {
				ptX[ptIndex] = pts[ptIndex*2];
				ptY[ptIndex] = pts[ptIndex*2+1];
			}
			else {
				ptX[ptIndex] = 0;
				ptY[ptIndex] = 0;
			}
			ptZ[ptIndex] = 0;
			ptColor[ptIndex][0] = 0.0f;
			ptColor[ptIndex][1] = 0.0f;
			ptColor[ptIndex][2] = 0.0f;
			ptColor[ptIndex][3] = 1.0f;
			ptTexX[ptIndex] = 0.0f;
			ptTexY[ptIndex] = 0.0f;
		}
		if (color != null) {
			ptColor[0][0] = color[0];
			ptColor[0][1] = color[1];
			ptColor[0][2] = color[2];
			ptColor[0][3] = color[3];
		}
		texture = null;
		numPoints = numpts;
		drawFlags = POLY_DRAW_2D | POLY_DRAW_FILL;
		texDecal = false;
		multiColors = false;
		lookingAtBack = false;
	}
	
	/**
	 * Same as the double version, with integer coordinates widened to double on assignment.
	 */
	public void polyDefPoly(int[] pts, int numpts, float[] color) {
		int ptIndex;
		
		// Create a small polygon. The points are all in 2D.
		// Color of first point defines color of whole poly
		if (numpts > POLY_MAX_PTS)
			numpts = POLY_MAX_PTS;
		for (ptIndex = 0; ptIndex < POLY_MAX_PTS; ptIndex++) {
			if (ptIndex < numpts) {
				ptX[ptIndex] = pts[ptIndex*2];
				ptY[ptIndex] = pts[ptIndex*2+1];
			}
			else {
				ptX[ptIndex] = 0;
				ptY[ptIndex] = 0;
			}
			ptZ[ptIndex] = 0;
			ptColor[ptIndex][0] = 0.0f;
			ptColor[ptIndex][1] = 0.0f;
			ptColor[ptIndex][2] = 0.0f;
			ptColor[ptIndex][3] = 1.0f;
			ptTexX[ptIndex] = 0.0f;
			ptTexY[ptIndex] = 0.0f;
		}
		if (color != null) {
			ptColor[0][0] = color[0];
			ptColor[0][1] = color[1];
			ptColor[0][2] = color[2];
			ptColor[0][3] = color[3];
		}
		texture = null;
		numPoints = numpts;
		drawFlags = POLY_DRAW_2D | POLY_DRAW_FILL;
		texDecal = false;
		multiColors = false;
		lookingAtBack = false;
	}

	public void polyDefRect(double top, double left, double bottom, double right, float[] color) {
		int ptIndex;
		
		// Create a rectangular polygon. The rectangle is all in 2D.
		// Color of first point defines color of whole rectangle.
		for (ptIndex = 0; ptIndex < POLY_MAX_PTS; ptIndex++) {
			ptZ[ptIndex] = 0;
			ptColor[ptIndex][0] = 0.0f;
			ptColor[ptIndex][1] = 0.0f;
			ptColor[ptIndex][2] = 0.0f;
			ptColor[ptIndex][3] = 1.0f;
			ptTexX[ptIndex] = 0.0f;
			ptTexY[ptIndex] = 0.0f;
		}
		// Corners go top-left, top-right, bottom-right, bottom-left, so the outline is walked in
		// order around the rectangle.
		ptX[0] = left;
		ptY[0] = top;
		ptX[1] = right;
		ptY[1] = top;
		ptX[2] = right;
		ptY[2] = bottom;
		ptX[3] = left;
		ptY[3] = bottom;
		if (color != null) {
			ptColor[0][0] = color[0];
			ptColor[0][1] = color[1];
			ptColor[0][2] = color[2];
			ptColor[0][3] = color[3];
		}
		texture = null;
		numPoints = POLY_MAX_PTS;
		drawFlags = POLY_DRAW_2D | POLY_DRAW_FILL;
		texDecal = false;
		multiColors = false;
		lookingAtBack = false;
	}

	public void polyDefRect(int top, int left, int bottom, int right, float[] color) {
		// Create a rectangular polygon. The rectangle is all in 2D.
		// Color of first point defines color of whole rectangle.
		polyDefRect((double) top, (double) left, (double) bottom, (double) right, color);
	}
}
