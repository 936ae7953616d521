/*
 * Holds an integer rectangle as four public edges, with top and left as the minima, and changes it
 * in place to grow it, clip it, merge it, move it and fit an aspect ratio into it. All arithmetic
 * is integer and truncates.
 */
package app.tools;

public class rectDef {
	public int top;
	public int left;
	public int bottom;
	public int right;
	
	public rectDef() {
		top = 0;
		left = 0;
		bottom = 0;
		right = 0;
	}
	
	public rectDef(int t, int l, int b, int r) {
		top = t;
		left = l;
		bottom = b;
		right = r;
	}
	
	// When relative is set, r and b are the width and height added to l and t.
	public rectDef(int t, int l, int r, int b, boolean relative) {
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
	
	public rectDef(rectDef r) {
		top = r.top;
		left = r.left;
		bottom = r.bottom;
		right = r.right;
	}
	
	public void addPoint(int x, int y) {
		if (y < top) top = y;
		if (x < left) left = x;
		if (y > bottom) bottom = y;
		if (x > right) right = x;
	}
	
	/**
	 * Integer division truncates toward zero, so left 0 and right 5 give 2, and left -5 and right
	 * 0 give -2.
	 */
	public int centerX() {
		return (right + left) / 2;
	}
	
	public int centerY() {
		return (bottom + top) / 2;
	}
	
	public void copyRect(rectDef r) {
		top = r.top;
		left = r.left;
		bottom = r.bottom;
		right = r.right;
	}
	
	// Shrinks the rectangle to the centered area with the aspect ratio w:h.
	public void getUsableBounds(int w, int h, boolean refWidth) {
		if (w == 0 || h == 0)
			return;
		
		int rectW = right - left;
		int rectH = bottom - top;
		// Adding h/2 before dividing rounds to the nearest integer. Example: a 100x50 rect with w
		// 4 and h 3 gives testW (200 + 1) / 3 = 67. With refWidth false that fits, so the result
		// is 67x50 with left moved in by 16. With refWidth true the width is kept instead, testH
		// becomes 302 / 4 = 75, and top moves up by 12.
		int testW = (((rectH * w) + (h / 2)) / h);
		int testH = rectH;
		
		if ((testW > rectW) != refWidth) {
			testW = rectW;
			testH = (((testW * h) + (w / 2)) / w);
		}
		top += (rectH - testH) / 2;
		left += (rectW - testW) / 2;
		bottom = top + testH;
		right = left + testW;		
	}
	
	public int height() {
		return bottom - top;
	}
	
	public void inset(int v, int h) {
		top += h;
		left += v;
		bottom -= h;
		right -= v;
	}
	
	public boolean intersect(rectDef b) {
		if (b.top > top) top = b.top;
		if (b.left > left) left = b.left;
		if (b.bottom < bottom) bottom = b.bottom;
		if (b.right < right) right = b.right;
		return ((top < bottom) && (left < right));
	}
	
	public void offset(int xOff, int yOff) {
		top += yOff;
		left += xOff; 
		bottom += yOff; 
		right += xOff;		
	}
	
	public boolean pointIsInside(int x, int y) {
		return ((y >= top) && (y < bottom) && (x >= left) && (x < right));
	}

	public void setRect(int t, int l, int b, int r) {
		top = t;
		left = l;
		bottom = b;
		right = r;
	}

	public void union(rectDef b) {
		if (b.top < top) top = b.top;
		if (b.left < left) left = b.left;
		if (b.bottom > bottom) bottom = b.bottom;
		if (b.right > right) right = b.right;
	}

	public int width() {
		return right - left;
	}
}
