/*
 * Holds a floating-point rectangle as four public edges and changes it in place to grow it to a
 * point, clip it, merge it, move it, inset it or fit an aspect ratio into it.
 */
package app.tools;

/**
 * Edges are stored directly, with top and left as the minimum y and x and bottom and right as the
 * maximum; no method reorders them, so a rectangle with top greater than bottom reports a negative
 * height.
 */
public class boundsDef {
	public double top;
	public double left;
	public double bottom;
	public double right;
	
	public boundsDef() {
		top = 0.0;
		left = 0.0;
		bottom = 0.0;
		right = 0.0;
	}
	
	public boundsDef(double t, double l, double b, double r) {
		top = t;
		left = l;
		bottom = b;
		right = r;
	}
	
	// When relative is set, r and b are the width and height added to l and t.
	public boundsDef(double t, double l, double r, double b, boolean relative) {
		if (relative) {
			top = t;
			left = l;
			bottom = t + b;
			right = l + r;
		}
		else {
			top = t;
			left = l;
			bottom = b;
			right = r;
		}
	}
	
	public boundsDef(boundsDef r) {
		top = r.top;
		left = r.left;
		bottom = r.bottom;
		right = r.right;
	}
	
	/**
	 * Grows the bounds just enough to take in the point; starting from the all-zero bounds of the
	 * empty constructor, the origin stays included.
	 */
	public void addPoint(double x, double y) {
		if (y < top) top = y;
		if (x < left) left = x;
		if (y > bottom) bottom = y;
		if (x > right) right = x;
	}
	
	public double centerX() {
		return (right + left) / 2.0;
	}
	
	public double centerY() {
		return (bottom + top) / 2.0;
	}
	
	public void copyRect(boundsDef r) {
		top = r.top;
		left = r.left;
		bottom = r.bottom;
		right = r.right;
	}
	
	// Shrinks the bounds to the centered area with the aspect ratio w:h.
	public void getUsableBounds(double w, double h, boolean refWidth) {
		if (w == 0 || h == 0)
			return;
		
		double rectW = right - left;
		double rectH = bottom - top;
		double testW = (((rectH * w) + (h / 2)) / h);
		double testH = rectH;
		
		// With refWidth false the result fits inside the original bounds; with refWidth true it
		// covers them and can extend past an edge. Because the h/2 and w/2 terms are divided too,
		// each derived length is exactly 0.5 larger than the plain ratio.
		if ((testW > rectW) != refWidth) {
			testW = rectW;
			testH = (((testW * h) + (w / 2)) / w);
		}
		top += (rectH - testH) / 2;
		left += (rectW - testW) / 2;
		bottom = top + testH;
		right = left + testW;		
	}
	
	public double height() {
		return bottom - top;
	}
	
	public void inset(double v, double h) {
		top += h;
		left += v;
		bottom -= h;
		right -= v;
	}
	
	/**
	 * Clips this bounds to b in place and reports whether any area remains; the fields are changed
	 * even when it returns false.
	 */
	public boolean intersect(boundsDef b) {
		if (b.top > top) top = b.top;
		if (b.left > left) left = b.left;
		if (b.bottom < bottom) bottom = b.bottom;
		if (b.right < right) right = b.right;
		return ((top < bottom) && (left < right));
	}
	
	public void offset(double xOff, double yOff) {
		top += yOff;
		left += xOff; 
		bottom += yOff; 
		right += xOff;		
	}
	
	public boolean pointIsInside(double x, double y) {
		return ((y >= top) && (y < bottom) && (x >= left) && (x < right));
	}

	public void setRect(double t, double l, double b, double r) {
		top = t;
		left = l;
		bottom = b;
		right = r;
	}

	public void union(boundsDef b) {
		if (b.top < top) top = b.top;
		if (b.left < left) left = b.left;
		if (b.bottom > bottom) bottom = b.bottom;
		if (b.right > right) right = b.right;
	}

	public double width() {
		return right - left;
	}
}
