/*
 * Turns touch events on the GL surface into click-down, click-up and move calls on the activity's
 * engine, following at most two fingers. The constructor casts its context to FullscreenActivity
 * and builds the renderer from it, so only that activity can host the view.
 */
package com.selvaria.solitaireplanet;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class ClearGLSurfaceView extends GLSurfaceView {
	private FullscreenActivity theContext;
	private ClearRenderer theRenderer;
	/**
	 * Pointer index of the second finger while it is down, else -1. ACTION_POINTER_DOWN sets it
	 * and ACTION_POINTER_UP clears it.
	 */
	private int theTouchIndex = -1;

	public ClearGLSurfaceView(Context context) {
		super(context);
		
		//store context
		theContext = (FullscreenActivity)context;

		//set renderer
		theRenderer = new ClearRenderer(theContext);   	
		setRenderer(theRenderer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int x, y;
		int x2, y2;
		
		//make sure that we are not at a touch index greater than 1, we only handle two of them
		if (e.getActionIndex() > 1) {
			// Pointers at index 2 or above are consumed without reaching the engine.
			return true;
		}			
        switch (e.getActionMasked()) {
        	case MotionEvent.ACTION_UP:
    			x = (int)e.getX();
    			y = (int)e.getY();
    			theContext.theMain.mainClickUp(x, y, 1, false, false);
    			break;            	
        	case MotionEvent.ACTION_DOWN:
    			x = (int)e.getX();
    			y = (int)e.getY();
    			theContext.theMain.mainClickDown(x, y, 1, false, false);
        		break;            	
        	case MotionEvent.ACTION_MOVE:
        		if (theTouchIndex != -1 && e.getPointerCount() > 1) {  //single movement means pointer up, do not move just for this
        			// With two pointers, 1 - theTouchIndex is the other finger. If the second
        			// finger sits at index 1, the first is read from index 0. x,y get the first
        			// finger and x2,y2 the second.
        			x = (int)e.getX(1 - theTouchIndex);
        			y = (int)e.getY(1 - theTouchIndex);
        			x2 = (int)e.getX(theTouchIndex);
        			y2 = (int)e.getY(theTouchIndex);
        		}
        		else {
        			x = (int)e.getX();
        			y = (int)e.getY();
        			// With one pointer, both pairs report the same point.
        			x2 = x;
        			y2 = y;
        		}
    			theContext.theMain.mainMouseMoved(x, y, x2, y2);
            	break;
        	case MotionEvent.ACTION_POINTER_DOWN:
        		// Only the first extra finger is taken; another one arriving while one is tracked
        		// is ignored. The final true marks a second-finger click.
        		if (theTouchIndex == -1) {
        			theTouchIndex = e.getActionIndex();
        			x = (int)e.getX(theTouchIndex);
        			y = (int)e.getY(theTouchIndex);
        			theContext.theMain.mainClickDown(x, y, 1, false, true);
        		}
        		break;            	
        	case MotionEvent.ACTION_POINTER_UP:
    			// Reports where the finger that stays down is, by reading the index that is not
    			// lifting.
    			x = (int)e.getX(1 - e.getActionIndex());
    			y = (int)e.getY(1 - e.getActionIndex());
    			theContext.theMain.mainClickUp(x, y, 1, false, true);
        		theTouchIndex = -1;
            	break;
            default:
            	break;
    	}
    	// Every event returns true, so this view keeps getting the rest of each gesture.
    	return true;
	}
}
