package app.tools;

public class vector {

  /***** constants ********************************************************************************/
  private final static int VECTOR_MAX_POLYS = 340;
  /**
   * Sets the length of the vectorX2D and vectorY2D scratch arrays; poly3DMake2D writes one entry
   * per point, so polys it handles must have no more than 4 points.
   */
  private final static int VECTOR_3D_POLY_MAX_POINTS = 4;

  /**
   * Multiply radians by this to get degrees; utilGetAngleDegrees uses it to turn the atan result
   * into degrees.
   */
  private static double vectorRadianToDegrees = (180.0 / Math.PI);
  /**
   * Multiply degrees by this to get radians (90 degrees becomes PI/2); every rotation helper takes
   * degrees and converts with this first.
   */
  private static double vectorRadianFromDegrees = (Math.PI / 180.0);

  /***** structure - 3d poly index, visibility and 2d bounds **************************************/
  public class poly3DDef {
    /**
     * Selects the slot in vectorPolyDefList that holds this poly's points; poly3DListNextPoly sets
     * it to the poly's own slot number.
     */
    public int index; // 0..VECTOR_MAX_POLYS;
    /**
     * Written by poly3DMake2D on every projection and cleared by renderCullLastPoly; the list
     * getters can filter on it.
     */
    public boolean visible;
    /* for 2d rendering use */
    public int bounds2DL;
    /**
     * The four bounds are rounded screen pixels: L and R are the min and max x, T and B the min
     * and max y over the projected points, rebuilt by poly3DMake2D.
     */
    public int bounds2DR;
    public int bounds2DT;
    public int bounds2DB;
  } /* end of 3DPolyDef */


  /***** structure - 3d rect coords ***************************************************************/
  public class rect3DDef {
    /**
     * Each corner is a world-space point; cameraGet3DViewBounds fills the four corners of the near
     * plane into one instance and of the far plane into another.
     */
    public double xTL;
    public double yTL;
    public double zTL;
    public double xTR;
    public double yTR;
    public double zTR;
    public double xBL;
    public double yBL;
    public double zBL;
    public double xBR;
    public double yBR;
    public double zBR;
  } /* end of Rect3DDef */


  /***** structure - camera coords ****************************************************************/
      public class cameraDef
      {
        /**
         * World position of the camera; world-to-frustum conversion subtracts it first, and z is
         * flipped so depth is cameraZ minus the point's z.
         */
        public double cameraX;
        public double cameraY;
        public double cameraZ;
        /**
         * Camera rotation angles in degrees, applied with util3DRotate in Z, Y, X order when going
         * from world to frustum space.
         */
        public double cameraAngleX;
        public double cameraAngleY;
        public double cameraAngleZ;
        /**
         * A second set of angles in degrees, applied negated around the camera position before the
         * camera angles are applied.
         */
        public double cameraRStrafeX;
        public double cameraRStrafeY;
        public double cameraRStrafeZ;
        /**
         * Offset added in frustum space after rotation; cameraDistance also adds it to the camera
         * position to measure from the shifted eye point.
         */
        public double cameraStrafeX;
        public double cameraStrafeY;
        public double cameraStrafeZ;

        /**
         * Copies all twelve fields one by one, so the two camera objects stay separate;
         * cameraGetCamera and cameraSetCamera both rely on this to keep vectorCurCam private.
         */
        public void cameraCopy(cameraDef cam)
        {
          cameraX = cam.cameraX;
          cameraY = cam.cameraY;
          cameraZ = cam.cameraZ;
          cameraAngleX = cam.cameraAngleX;
          cameraAngleY = cam.cameraAngleY;
          cameraAngleZ = cam.cameraAngleZ;
          cameraRStrafeX = cam.cameraRStrafeX;
          cameraRStrafeY = cam.cameraRStrafeY;
          cameraRStrafeZ = cam.cameraRStrafeZ;
          cameraStrafeX = cam.cameraStrafeX;
          cameraStrafeY = cam.cameraStrafeY;
          cameraStrafeZ = cam.cameraStrafeZ;
        }
      } /* end of class CameraDef */


  /***** vector library ***************************************************************************/
  private int vector3DPolyCount;
  /**
   * Maps list position to slot number; poly3DListNextPoly only ever stores each position's own
   * number, and the list getters look slots up through it.
   */
  private int[] vector3DPolyOrder = new int[VECTOR_MAX_POLYS];
  /**
   * Per-slot visibility and screen bounds, paired by index with vectorPolyDefList.
   */
  private poly3DDef[] vector3DPolyList = new poly3DDef[VECTOR_MAX_POLYS];
  /**
   * Per-slot working copy of a poly's points; renderPolyDef copies input here, then renderRotate
   * and poly3DMake2D overwrite the points in place.
   */
  private polyDef[] vectorPolyDefList = new polyDef[VECTOR_MAX_POLYS];
  /**
   * Set by renderPolyDef and read by renderCullLastPoly; poly3DListReset sets both of these back
   * to null.
   */
  private polyDef vectorLastPoly;
  private poly3DDef vectorLast3DPoly;
  /**
   * Group number stamped on polys rendered between renderPolysBegin and renderPolysEnd; polys
   * rendered outside a group get 0.
   */
  private int vectorGroupNum;
  private boolean vectorGroupOn;
  /**
   * The one camera that all conversions read; the set methods change its fields and never replace
   * the object.
   */
  private cameraDef vectorCurCam = new cameraDef();
  /**
   * Screen rectangle in pixels that frustum-plane coordinates are mapped onto.
   */
  private rectDef vectorViewPort = new rectDef(0, 0, 320, 320);
  /**
   * Window on the projection plane that maps onto the viewport; points projected outside it fail
   * the visibility test.
   */
  private boundsDef vectorFrustumBounds = new boundsDef(-1.0, -1.0, 1.0, 1.0);
  /**
   * Near is the projection distance used in every perspective scale, so a zero value makes those
   * conversions divide by zero.
   */
  private double vectorFrustumRangeNear;
  private double vectorFrustumRangeFar;
  private double vectorFrustumCenterX = 0.0;
  private double vectorFrustumCenterY = 0.0;
  /**
   * Frustum units per screen pixel, set only by view2DSetBounds; until that runs they are 0.0 and
   * frustum-to-screen conversions divide by zero.
   */
  private double vectorFrustumScaleX;
  private double vectorFrustumScaleY;
  /**
   * Default targets for cameraGet3DViewBounds when it is passed null rectangles.
   */
  private rect3DDef vectorFrustumRectNear = new rect3DDef();
  private rect3DDef vectorFrustumRectFar = new rect3DDef();
  /**
   * Frustum-3D coordinates of the last point passed to convertWorld3DToScreen2D, before the
   * perspective divide; poly3DMake2D reads them for depth.
   */
  private double vectorLastX;
  private double vectorLastY;
  private double vectorLastZ;
  /**
   * Screen x and y of each point of the poly being projected, kept for the winding test after the
   * loop in poly3DMake2D.
   */
  private double[] vectorX2D = new double[VECTOR_3D_POLY_MAX_POINTS];
  private double[] vectorY2D = new double[VECTOR_3D_POLY_MAX_POINTS];
  /**
   * Index 0 holds the pivot for rotation about X, index 1 the pivot for Y, index 2 the pivot for
   * Z; renderSetOrigin fills one index per call.
   */
  private double[] vectorRenderOriginX = {0.0, 0.0, 0.0};
  private double[] vectorRenderOriginY = {0.0, 0.0, 0.0};
  private double[] vectorRenderOriginZ = {0.0, 0.0, 0.0};
  /**
   * Model rotation in degrees applied by renderRotate; when all three are zero the rotate methods
   * skip their work entirely.
   */
  private double vectorRenderAngleX = 0.0;
  private double vectorRenderAngleY = 0.0;
  private double vectorRenderAngleZ = 0.0;
  /**
   * When true, poly3DMake2D stores screen x,y with z 0 back into the poly; when false it stores
   * the unprojected frustum-3D point.
   */
  private boolean vectorFlag2D = false;

  /***** constructor ******************************************************************************/
  public vector()
  {
    // preallocate the poly lists
    for (int idx = 0; idx < VECTOR_MAX_POLYS; idx++) {
      // Every slot is filled up front, so the list methods never allocate and never meet a null
      // slot until dispose runs.
      vectorPolyDefList[idx] = new polyDef();
      vector3DPolyList[idx] = new poly3DDef();
    }

  } /* end of vector */

  /***** vector 2d static utilities ***************************************************************/
  public static void util2DCenterRotate(double[] pt, double centerX, double centerY, double angleZ)
  {
    // Shifts the point so the center becomes the origin, rotates, then shifts back; for example
    // (2,1) about (1,1) by 90 degrees gives offset (1,0), then (0,1), then (1,2).
    pt[0] -= centerX;
    pt[1] -= centerY;

    util2DRotate(pt, angleZ);

    pt[0] += centerX;
    pt[1] += centerY;

  } /* end of util2DCenterRotate(double) */

  /**
   * Same as the double version, but util2DRotate rounds each coordinate to an int before the shift
   * back.
   */
  public static void util2DCenterRotate(int[] pt, int centerX, int centerY, double angleZ)
  {
    pt[0] -= centerX;
    pt[1] -= centerY;

    util2DRotate(pt, angleZ);

    pt[0] += centerX;
    pt[1] += centerY;

  } /* end of util2DCenterRotate(integer) */

  /**
   * Standard rotation of (x,y) by angleZ degrees; with screen y pointing down, a positive angle
   * turns the point clockwise on screen. (1,0) by 90 gives about (0,1).
   */
  public static void util2DRotate(double[] pt, double angleZ)
  {
    double radianZ = angleZ * vectorRadianFromDegrees;
    double sinangleZ = Math.sin(radianZ);
    double cosangleZ = Math.cos(radianZ);

    // Both originals are read before any write, so the second formula still sees the unrotated x.
    double x = pt[0];
    double y = pt[1];

    pt[0] = x * cosangleZ - y * sinangleZ;
    pt[1] = x * sinangleZ + y * cosangleZ;

  } /* end of util2DRotate(double) */

  /**
   * Each result is rounded half away from zero, so repeated small rotations of an int point drift
   * from the exact path.
   */
  public static void util2DRotate(int[] pt, double angleZ)
  {
    double radianZ = angleZ * vectorRadianFromDegrees;
    double sinangleZ = Math.sin(radianZ);
    double cosangleZ = Math.cos(radianZ);

    double x = pt[0];
    double y = pt[1];

    pt[0] = utilDbl2Int(x * cosangleZ - y * sinangleZ);
    pt[1] = utilDbl2Int(x * sinangleZ + y * cosangleZ);

  } /* end of util2DRotate(integer) */


  /***** vector 3d static utilities ***************************************************************/
  public static double util3DDistance(double deltaX, double deltaY, double deltaZ)
  {
    // Two hypotenuse steps equal to sqrt(dx*dx+dy*dy+dz*dz); for deltas (3,4,12) length is
    // sqrt(153) and the result is sqrt(16+153) = 13.
    double length = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);

    return Math.sqrt(deltaY * deltaY + length * length);

  } /* end of util3DDistance */

  /**
   * Rotates in place about the origin, first about Z in the x-y plane, then about Y in the x-z
   * plane, then about X in the z-y plane; each angle is in degrees and utilReverse3DRotate undoes
   * it.
   */
  public static void util3DRotate(double[] pt, double angleX, double angleY, double angleZ)
  {
    double x = pt[0];
    double y = pt[1];
    double z = pt[2];

    // rotate on z = roll
    double radianZ = angleZ * vectorRadianFromDegrees;
    double sinAngleZ = Math.sin(radianZ);
    double cosAngleZ = Math.cos(radianZ);
    double tempX = x * cosAngleZ - y * sinAngleZ;
    double tempY = x * sinAngleZ + y * cosAngleZ;

    x = tempX;
    y = tempY;

    // rotate on y = pitch
    double radianY = angleY * vectorRadianFromDegrees;
    double sinAngleY = Math.sin(radianY);
    double cosAngleY = Math.cos(radianY);

    // In the Y step, z takes the place y has in the Z step.
    tempX = x * cosAngleY - z * sinAngleY;
    double tempZ = x * sinAngleY + z * cosAngleY;

    x = tempX;
    z = tempZ;

    // rotate on x = yaw
    double radianX = angleX * vectorRadianFromDegrees;
    double sinAngleX = Math.sin(radianX);
    double cosAngleX = Math.cos(radianX);

    // The X step treats (z, y) as the rotated pair, with z first.
    tempZ = z * cosAngleX - y * sinAngleX;
    tempY = z * sinAngleX + y * cosAngleX;

    z = tempZ;
    y = tempY;

    pt[0] = x;
    pt[1] = y;
    pt[2] = z;

  } /* end of util3DRotate */


  /***** vector 3d static util int utilities *******************************************************/
  public static int utilDbl2Int(double value)
  {
    // Rounds half away from zero by shifting 0.5 toward the sign before the cast truncates: 2.5
    // gives 3, -2.5 gives -3, -2.4 gives -2.
    if (value < 0.0) {
      return (int) (value - 0.5);
    } else {
      return (int) (value + 0.5);
    }

  } /* end of utilDbl2Int */

  /**
   * Returns a screen-space heading from center to point, clockwise from straight up with y
   * pointing down: up gives 0, right 90, down 180, left 270. Each quadrant is first rotated into
   * the lower-right one, so utilGetAngleRadian only sees positive offsets, and a quarter turn is
   * added back afterwards.
   */
  public static double utilGetAngleDegrees(double centerX, double centerY, double pointX, double pointY)
  {
    double degrees;
    double tempX;
    double tempY;

    if (pointX >= centerX && pointY < centerY) // 0 - 90 degrees
    {
      // Up-right case: with center (0,0) and point (1,-1) this maps to (1,1), atan gives 45, and
      // no offset is added, so the result is 45.
      tempX = centerX + (centerY - pointY);
      tempY = centerY + (pointX - centerX);
    } else if (pointX < centerX && pointY < centerY) // 90 - 180 degrees
    {
      // Up-left case: (-1,-1) maps to (1,1), giving 45, and the +270 branch below makes it 315.
      tempX = centerX + (centerX - pointX);
      tempY = centerY + (centerY - pointY);
    } else if (pointX < centerX && pointY >= centerY) // 180 - 270 degrees
    {
      // Down-left case: (-1,1) maps to (1,1), giving 45, and the +180 branch makes it 225.
      tempX = centerX + (pointY - centerY);
      tempY = centerY + (centerX - pointX);
    } else {
      tempX = pointX;
      tempY = pointY;
    }

    // The three mapping cases above only pass points on the right of or level with the center, so
    // the PI adjustment in utilGetAngleRadian is not reached from here.
    degrees = utilGetAngleRadian(centerX, centerY, tempX, tempY) * vectorRadianToDegrees;

    // The offsets use a different split from the mapping above so that points on an axis land on
    // exact multiples of 90; for example (1,0) maps unchanged, gives 0, then gets +90.
    if (pointX > centerX && pointY >= centerY) {
      degrees += 90.0;
    } else if (pointX <= centerX && pointY > centerY) {
      degrees += 180.0;
    } else if (pointX < centerX && pointY <= centerY) {
      degrees += 270.0;
    }

    return degrees;

  } /* end of utilGetAngleDegrees */

  /**
   * Returns 0 when both points coincide; otherwise the atan of the slope, plus PI when the point
   * is left of the center. A point level with or directly above or below the center yields
   * atan(0), which utilGetAngleDegrees relies on for axis directions.
   */
  public static double utilGetAngleRadian(double centerX, double centerY, double pointX, double pointY)
  {

    double value = 0.0;

    if (!(centerX == pointX && centerY == pointY)) {
      if (centerX != pointX && centerY != pointY) {
        value = Math.atan((pointY - centerY) / (pointX - centerX));
      } else if (centerX == pointX) {
        value = Math.atan(0.0);
      } else {
        value = Math.atan(0.0);
      }

      if (pointX < centerX) {
        value += Math.PI;
      }
    }

    return value;

  } /* end of utilGetAngleRadian */

  /**
   * Returns the signed turn from angle1 to angle2, normalized into [-180, 180); from 350 to 10
   * gives -340 + 360 = 20, and from 10 to 350 gives 340 - 360 = -20.
   */
  public static double utilGetDifAngle(double angle1, double angle2)
  {
    double val = angle2 - angle1;

    while (val < -180.0) {
      val += 360.0;
    }
    while (val >= 180.0) {
      val -= 360;
    }

    return val;

  } /* end of utilGetDifAngle */

  public static double utilGetLength(double deltaX, double deltaY)
  {
    return Math.sqrt(deltaX * deltaX + deltaY * deltaY);

  } /* end of utilGetLength(double) */

  /**
   * Squares in double so large ints cannot overflow, and adds 0.5 before truncating to round the
   * non-negative length to nearest: (3,4) gives 5 and (1,1) gives 1.
   */
  public static int utilGetLength(int deltaX, int deltaY)
  {
    return (int)(0.5 + Math.sqrt(deltaX * (double) deltaX + deltaY * (double) deltaY));

  } /* end of utilGetLength(integer) */

  /**
   * Exact inverse of util3DRotate for the same angles: it applies the X, Y and Z steps in reverse
   * order with negated angles, so rotating then reverse-rotating returns the point up to rounding.
   */
  public static void utilReverse3DRotate(double[] pt, double angleX, double angleY, double angleZ)
  {
    double radianTmpX = (-angleX * vectorRadianFromDegrees);
    double sinAngleX = Math.sin(radianTmpX);
    double cosAngleX = Math.cos(radianTmpX);

    double z = (pt[2] * cosAngleX - pt[1] * sinAngleX);
    double y = (pt[2] * sinAngleX + pt[1] * cosAngleX);

    double radianTmpY = (-angleY * vectorRadianFromDegrees);
    double sinAngleY = Math.sin(radianTmpY);
    double cosAngleY = Math.cos(radianTmpY);

    double x = (pt[0] * cosAngleY - z * sinAngleY);
    z = (pt[0] * sinAngleY + z * cosAngleY);

    double radianTmpZ = (-angleZ * vectorRadianFromDegrees);
    double sinangleZ = Math.sin(radianTmpZ);
    double cosangleZ = Math.cos(radianTmpZ);

    pt[0] = (x * cosangleZ - y * sinangleZ);
    pt[1] = (x * sinangleZ + y * cosangleZ);
    pt[2] = z;

  } /* end of utilReverse3DRotate */


  /***** vector 3d camera methods ****************************************************************/
  public double cameraDistance(double pointX, double pointY, double pointZ)
  {
    // The same array is used first for the camera position and then for the strafe, so x, y and z
    // are saved before the second read overwrites it.
    double[] point = new double[3];
    cameraGet3DPos(point);

    double x = point[0];
    double y = point[1];
    double z = point[2];
    cameraGetStrafe(point);

    // Measures from the camera position plus strafe; the delta signs do not matter because
    // util3DDistance squares them.
    return util3DDistance(x + point[0] - pointX, y + point[1] - pointY, z + point[2] - pointZ);

  } /* end of cameraDistance(camera3DPoint) */

  public void cameraGet3DPos(double[] pointPtr)
  {

    pointPtr[0] = vectorCurCam.cameraX;
    pointPtr[1] = vectorCurCam.cameraY;
    pointPtr[2] = vectorCurCam.cameraZ;

  } /* end of cameraGet3DPos */

  /**
   * Builds the view-volume corners by taking plus and minus half the viewport size in pixels as
   * frustum-plane x,y, at the near depth and at near plus far, and mapping each back to world
   * space.
   */
  public void cameraGet3DViewBounds(rect3DDef nearRectPtr, rect3DDef farRectPtr)
  {
    double[] thePoint = new double[3];

    // Reassigning a parameter is local to the method, so a null argument sends results only to the
    // internal rectangle and the caller gets nothing back through it.
    if (nearRectPtr == null) {
      nearRectPtr = vectorFrustumRectNear;
    }
    if (farRectPtr == null) {
      farRectPtr = vectorFrustumRectFar;
    }

    // With a 320-pixel-wide viewport, width is 160; at the near plane convertFrustum2DToFrustum3D
    // leaves it 160, because depth divided by near is 1.
    double width = (vectorViewPort.right - vectorViewPort.left) / 2.0;
    double height = (vectorViewPort.bottom - vectorViewPort.top) / 2.0;

    thePoint[0] = -width;
    thePoint[1] = -height;
    thePoint[2] = vectorFrustumRangeNear;

    convertFrustum2DToWorld3D(thePoint);

    nearRectPtr.xTL = thePoint[0];
    nearRectPtr.yTL = thePoint[1];
    nearRectPtr.zTL = thePoint[2];

    thePoint[0] = width;
    thePoint[1] = -height;
    thePoint[2] = vectorFrustumRangeNear;

    convertFrustum2DToWorld3D(thePoint);

    nearRectPtr.xTR = thePoint[0];
    nearRectPtr.yTR = thePoint[1];
    nearRectPtr.zTR = thePoint[2];

    thePoint[0] = width;
    thePoint[1] = height;
    thePoint[2] = vectorFrustumRangeNear;

    convertFrustum2DToWorld3D(thePoint);

    nearRectPtr.xBR = thePoint[0];
    nearRectPtr.yBR = thePoint[1];
    nearRectPtr.zBR = thePoint[2];

    thePoint[0] = -width;
    thePoint[1] = height;
    thePoint[2] = vectorFrustumRangeNear;

    convertFrustum2DToWorld3D(thePoint);

    nearRectPtr.xBL = thePoint[0];
    nearRectPtr.yBL = thePoint[1];
    nearRectPtr.zBL = thePoint[2];

    thePoint[0] = -width;
    thePoint[1] = -height;
    // The far face sits at near plus far, so here far is treated as a distance past the near
    // plane; with near 100 and far 900, the x of 160 is scaled to 1600 before the camera
    // transform.
    thePoint[2] = (vectorFrustumRangeFar + vectorFrustumRangeNear);

    convertFrustum2DToWorld3D(thePoint);

    farRectPtr.xTL = thePoint[0];
    farRectPtr.yTL = thePoint[1];
    farRectPtr.zTL = thePoint[2];

    thePoint[0] = width;
    thePoint[1] = -height;
    thePoint[2] = (vectorFrustumRangeFar + vectorFrustumRangeNear);

    convertFrustum2DToWorld3D(thePoint);

    farRectPtr.xTR = thePoint[0];
    farRectPtr.yTR = thePoint[1];
    farRectPtr.zTR = thePoint[2];

    thePoint[0] = width;
    thePoint[1] = height;
    thePoint[2] = (vectorFrustumRangeFar + vectorFrustumRangeNear);

    convertFrustum2DToWorld3D(thePoint);

    farRectPtr.xBR = thePoint[0];
    farRectPtr.yBR = thePoint[1];
    farRectPtr.zBR = thePoint[2];

    thePoint[0] = -width;
    thePoint[1] = height;
    thePoint[2] = (vectorFrustumRangeFar + vectorFrustumRangeNear);

    convertFrustum2DToWorld3D(thePoint);

    farRectPtr.xBL = thePoint[0];
    farRectPtr.yBL = thePoint[1];
    farRectPtr.zBL = thePoint[2];

  } /* end of cameraGet3DViewBounds */

  public void cameraGetAngle(double[] anglePtr)
  {

    anglePtr[0] = vectorCurCam.cameraAngleX;
    anglePtr[1] = vectorCurCam.cameraAngleY;
    anglePtr[2] = vectorCurCam.cameraAngleZ;

  } /* end of cameraGetAngle */

  /**
   * Copies into the caller's object, so later edits to destCam do not reach the current camera.
   */
  public void cameraGetCamera(cameraDef destCam)
  {

    destCam.cameraCopy(vectorCurCam);

  } /* end of cameraGetCamera */

  public double cameraGetRangeCamera()
  {
    return (vectorFrustumRangeNear);

  } /* end of cameraGetRangeCamera */

  public double cameraGetRangeHorizon()
  {
    return (vectorFrustumRangeFar);

  } /* end of cameraGetRangeHorizon */

  public void cameraGetRotatedStrafe(double[] pointPtr)
  {

    pointPtr[0] = vectorCurCam.cameraRStrafeX;
    pointPtr[1] = vectorCurCam.cameraRStrafeY;
    pointPtr[2] = vectorCurCam.cameraRStrafeZ;

  } /* end of cameraGetRotatedStrafe */

  public void cameraGetStrafe(double[] pointPtr)
  {

    pointPtr[0] = vectorCurCam.cameraStrafeX;
    pointPtr[1] = vectorCurCam.cameraStrafeY;
    pointPtr[2] = vectorCurCam.cameraStrafeZ;

  } /* end of cameraGetStrafe */

  public void cameraSet3DPos(double x, double y, double z)
  {

    vectorCurCam.cameraX = x;
    vectorCurCam.cameraY = y;
    vectorCurCam.cameraZ = z;

  } /* end of cameraSet3DPos */

  public void cameraSetAngle(double angleX, double angleY, double angleZ)
  {

    vectorCurCam.cameraAngleX = angleX;
    vectorCurCam.cameraAngleY = angleY;
    vectorCurCam.cameraAngleZ = angleZ;

  } /* end of cameraSetAngle */

  /**
   * Copies the fields in, so the caller may go on changing srcCam without affecting this library.
   */
  public void cameraSetCamera(cameraDef srcCam)
  {

    vectorCurCam.cameraCopy(srcCam);

  } /* end of cameraSetCamera */

  public void cameraSetRange(double rangeCamera, double rangeHorizon)
  /* set camera...
   * 3d to 2d projected range (near)
   * farthest viewable range (far) */
  {

    vectorFrustumRangeNear = rangeCamera;
    vectorFrustumRangeFar = rangeHorizon;

  } /* end of cameraSetRange */

  public void cameraSetRotatedStrafe(double x, double y, double z)
  {

    vectorCurCam.cameraRStrafeX = x;
    vectorCurCam.cameraRStrafeY = y;
    vectorCurCam.cameraRStrafeZ = z;

  } /* end of cameraSetRotatedStrafe */

  public void cameraSetStrafe(double x, double y, double z)
  {

    vectorCurCam.cameraStrafeX = x;
    vectorCurCam.cameraStrafeY = y;
    vectorCurCam.cameraStrafeZ = z;

  } /* end of cameraSetStrafe */


  /***** vector 3d conversion methods *************************************************************/
  public void convertFrustum2DToFrustum3D(double[] pt)
  {

    // Undoes the perspective divide by scaling with depth over near; pt[2] must already hold the
    // depth. With near 100, (10,5,300) becomes (30,15,300).
    pt[0] = (pt[0] * pt[2] / vectorFrustumRangeNear);
    pt[1] = (pt[1] * pt[2] / vectorFrustumRangeNear);

  } /* end of convertFrustum2DToFrustum3D */

  public double convertFrustum2DToScreen2Dx(double x)
  {

    // Inverse of convertScreen2DToFrustum2Dx; with scale 0.00625 and bounds.left -1, a frustum x
    // of 0 maps to 160 pixels right of the viewport's left edge.
    return ((x - vectorFrustumBounds.left) / vectorFrustumScaleX) + vectorViewPort.left;

  } /* end of convertFrustum2DToScreen2Dx */

  public double convertFrustum2DToScreen2Dy(double y)
  {

    return ((y - vectorFrustumBounds.top) / vectorFrustumScaleY) + vectorViewPort.top;

  } /* end of convertFrustum2DToScreen2Dy */

  public void convertFrustum2DToWorld3D(double[] pt)
  {

    // The depth scaling must run in camera space before the camera transform is undone, because it
    // scales x and y about the view axis.
    convertFrustum2DToFrustum3D(pt);
    convertFrustum3DToWorld3D(pt);

  } /* end of convertFrustum2DToWorld3D */

  /**
   * Perspective divide by the absolute depth: with near 100, (30,15,300) and (30,15,-300) both
   * give x,y (10,5). z is left unchanged so callers can still test depth, and a zero depth leaves
   * x,y untouched instead of dividing by zero.
   */
  public void convertFrustum3DToFrustum2D(double[] pt)
  {

    double x;
    double y;

    if (pt[2] > 0.0) {
      if (pt[0] != 0.0) {
        x = pt[0];
        pt[0] = (x * vectorFrustumRangeNear / pt[2]);
      }
      if (pt[1] != 0.0) {
        y = pt[1];
        pt[1] = (y * vectorFrustumRangeNear / pt[2]);
      }
    } else if (pt[2] < 0.0) {
      if (pt[0] != 0.0) {
        x = pt[0];
        pt[0] = (x * vectorFrustumRangeNear / (-pt[2]));
      }
      if (pt[1] != 0.0) {
        y = pt[1];
        pt[1] = (y * vectorFrustumRangeNear / (-pt[2]));
      }
    }

  } /* end of convertFrustum3DToFrustum2D */

  /**
   * Inverse of convertWorld3DToFrustum3D with the steps in reverse order: it removes the strafe,
   * undoes the camera angles, undoes the strafe rotation, then restores the camera position and
   * flips z back.
   */
  public void convertFrustum3DToWorld3D(double[] pt)
  {

    // move back to world spot
    pt[0] = pt[0] - vectorCurCam.cameraStrafeX;
    pt[1] = pt[1] - vectorCurCam.cameraStrafeY;
    pt[2] = pt[2] - vectorCurCam.cameraStrafeZ;

    // unrotate by camera angle
    utilReverse3DRotate(pt,
        vectorCurCam.cameraAngleX,
        vectorCurCam.cameraAngleY,
        vectorCurCam.cameraAngleZ);

    // unrotate by rotated straif
    util3DRotate(pt,
        -vectorCurCam.cameraRStrafeX,
        -vectorCurCam.cameraRStrafeY,
        -vectorCurCam.cameraRStrafeZ);

    // move to my location
    pt[0] = (pt[0] + vectorCurCam.cameraX);
    pt[1] = (pt[1] + vectorCurCam.cameraY);
    // Matches the forward step, where depth is cameraZ minus world z.
    pt[2] = (vectorCurCam.cameraZ - pt[2]);

  } /* end of convertFrustum3DToWorld3D */

  public double convertScreen2DToFrustum2Dx(double x)
  {

    // Pixel offset from the viewport's left edge times frustum units per pixel, plus the frustum
    // window's left edge.
    return ((x - vectorViewPort.left) * vectorFrustumScaleX) + vectorFrustumBounds.left;

  } /* end of convertScreen2DToFrustum2Dx */

  public double convertScreen2DToFrustum2Dy(double y)
  {

    return ((y - vectorViewPort.top) * vectorFrustumScaleY) + vectorFrustumBounds.top;

  } /* end of convertScreen2DToFrustum2Dy */

  /**
   * Repeats the two screen-to-frustum formulas inline, then lifts the point to world space; pt[2]
   * must hold the frustum depth wanted.
   */
  public void convertScreen2DToWorld3D(double[] pt)
  {

    pt[0] = ((pt[0] - vectorViewPort.left) * vectorFrustumScaleX) + vectorFrustumBounds.left;
    pt[1] = ((pt[1] - vectorViewPort.top) * vectorFrustumScaleY) + vectorFrustumBounds.top;

    convertFrustum2DToWorld3D(pt);

  } /* end of convertScreen2DToWorld3D */

  public void convertWorld3DToFrustum2D(double[] pt)
  {

    convertWorld3DToFrustum3D(pt);
    // The result keeps the frustum depth in pt[2], since the perspective step does not change z.
    convertFrustum3DToFrustum2D(pt);

  } /* end of convertWorld3DToFrustum2D */

  /**
   * Moves the point into camera space; a point whose world z is below cameraZ gets a positive
   * depth.
   */
  public void convertWorld3DToFrustum3D(double[] pt)
  {

    // move to camera spot
    pt[0] = pt[0] - vectorCurCam.cameraX;
    pt[1] = pt[1] - vectorCurCam.cameraY;
    pt[2] = (vectorCurCam.cameraZ - pt[2]);

    // unrotate by rotated strafe
    utilReverse3DRotate(pt,
        -vectorCurCam.cameraRStrafeX,
        -vectorCurCam.cameraRStrafeY,
        -vectorCurCam.cameraRStrafeZ);

    // rotate by camera angle
    util3DRotate(pt,
        vectorCurCam.cameraAngleX,
        vectorCurCam.cameraAngleY,
        vectorCurCam.cameraAngleZ);

    // move away from strafed point
    pt[0] = pt[0] + vectorCurCam.cameraStrafeX;
    pt[1] = pt[1] + vectorCurCam.cameraStrafeY;
    pt[2] = pt[2] + vectorCurCam.cameraStrafeZ;

  } /* end of convertWorld3DToFrustum3D */

  /**
   * Always writes screen coordinates into pt, even for points that fail the test; the return value
   * only reports whether the point lies inside the depth range and the frustum window.
   */
  public boolean convertWorld3DToScreen2D(double[] pt)
  {
    boolean visible = true;

    convertWorld3DToFrustum3D(pt);

    // Saved before the perspective divide so poly3DMake2D can read camera-space depth and
    // coordinates for the same point.
    vectorLastX = pt[0];
    vectorLastY = pt[1];
    vectorLastZ = pt[2];

    convertFrustum3DToFrustum2D(pt);

    // The visible depth band is from -near to far: with near 100 and far 900, depth 950 and depth
    // -150 fail, and 0 passes.
    if (pt[2] > vectorFrustumRangeFar) // IamBehindYou
    {
      visible = false;
    } else if (pt[2] < -vectorFrustumRangeNear) // IamInfrontOfYou
    {
      visible = false;
    } else if (pt[0] < vectorFrustumBounds.left) {
      visible = false;
    } else if (pt[0] > vectorFrustumBounds.right) {
      visible = false;
    } else if (pt[1] < vectorFrustumBounds.top) {
      visible = false;
    } else if (pt[1] > vectorFrustumBounds.bottom) {
      visible = false;
    }

    // The same mapping as convertFrustum2DToScreen2Dx and convertFrustum2DToScreen2Dy, done
    // inline.
    pt[0] = ((pt[0] - vectorFrustumBounds.left) / vectorFrustumScaleX) + vectorViewPort.left;
    pt[1] = ((pt[1] - vectorFrustumBounds.top) / vectorFrustumScaleY) + vectorViewPort.top;

    return (visible);
  } /* end of convertWorld3DToScreen2D */


  /***** vector 3d dispose methods ****************************************************************/
  public void dispose()
  {
    //vectorPolyDefList
    if (vectorPolyDefList != null) {
      int idx;

      // Every poly slot is told to dispose before the reference is dropped; once this method runs,
      // the list and conversion methods meet null arrays and cannot be used again.
      for (idx = 0; idx < VECTOR_MAX_POLYS; idx++) {
        if (vectorPolyDefList[idx] != null) {
          vectorPolyDefList[idx].dispose();
          vectorPolyDefList[idx] = null;
        }
      }

      vectorPolyDefList = null;
    }

    //vector3DPolyList
    if (vector3DPolyList != null) {
      int idx;

      for (idx = 0; idx < VECTOR_MAX_POLYS; idx++) {
        if (vector3DPolyList[idx] != null) {
          vector3DPolyList[idx] = null;
        }
      }

      vector3DPolyList = null;
    }

    //vectorCurCam
    if (vectorCurCam != null) {
      vectorCurCam = null;
    }

    //vectorFrustumRectNear
    if (vectorFrustumRectNear != null) {
      vectorFrustumRectNear = null;
    }

    //vectorFrustumRectFar
    if (vectorFrustumRectFar != null) {
      vectorFrustumRectFar = null;
    }

    //vectorViewPort
    if (vectorViewPort != null) {
      vectorViewPort = null;
    }

    //vector3DPolyOrder
    if (vector3DPolyOrder != null) {
      vector3DPolyOrder = null;
    }

    //vectorX2D
    if (vectorX2D != null) {
      vectorX2D = null;
    }

    //vectorY2D
    if (vectorY2D != null) {
      vectorY2D = null;
    }

    //vectorRenderOriginX
    if (vectorRenderOriginX != null) {
      vectorRenderOriginX = null;
    }

    //vectorRenderOriginY
    if (vectorRenderOriginY != null) {
      vectorRenderOriginY = null;
    }

    //vectorRenderOriginZ
    if (vectorRenderOriginZ != null) {
      vectorRenderOriginZ = null;
    }
  } /* end of dispose */


  /***** vector 3d poly list methods **************************************************************/
  public poly3DDef poly3DListGet3DPoly(int polyNum, boolean requireVisible)
  {
    // Returns null for a negative or too-large position, or, when requireVisible is set, for a
    // poly marked not visible.
    poly3DDef foundPoly = null;

    if (polyNum >= 0) {
      if (polyNum < vector3DPolyCount) {
        if (!requireVisible) {
          foundPoly = vector3DPolyList[vector3DPolyOrder[polyNum]];
        } else if (vector3DPolyList[vector3DPolyOrder[polyNum]].visible) {
          foundPoly = vector3DPolyList[vector3DPolyOrder[polyNum]];
        }
      }
    }

    return (foundPoly);

  } /* end of poly3DListGet3DPoly */

  public int poly3DListGetNumPolies()
  /***** returns the count of polys added to the poly3DList
   * the max number of polys is VECTOR_MAX_POLYS - 1
   */
  {
    return (vector3DPolyCount);

  } /* end of poly3DListGetNumPolies */

  /**
   * Same checks as poly3DListGet3DPoly, but returns the point storage that the found poly's index
   * selects.
   */
  public polyDef poly3DListGetPoly(int polyNum, boolean requireVisible)
  {
    polyDef foundPoly = null;

    if (polyNum >= 0) {
      if (polyNum < vector3DPolyCount) {
        if (!requireVisible) {
          foundPoly = vectorPolyDefList[vector3DPolyList[vector3DPolyOrder[polyNum]].index];
        } else if (vector3DPolyList[vector3DPolyOrder[polyNum]].visible) {
          foundPoly = vectorPolyDefList[vector3DPolyList[vector3DPolyOrder[polyNum]].index];
        }
      }
    }

    return (foundPoly);

  } /* end of poly3DListGetPoly */

  public poly3DDef poly3DListLastPoly()
  /***** returns a pointer to the last 3D poly
   */
  {
    poly3DDef thePoly = null;

    if (vector3DPolyCount != 0) {
      // Reads the slot directly rather than through vector3DPolyOrder; that gives the same poly,
      // because the order array only ever holds each position's own number.
      thePoly = vector3DPolyList[vector3DPolyCount - 1];
    }

    return (thePoly);

  } /* end of poly3DListLastPoly */

  public poly3DDef poly3DListNextPoly()
  /***** move to next poly in list
   * returns a pointer to the new 3D poly
   * (once the list is full, the last slot is reused)
   */
  {
    // Trace: with count 0, position 0 maps to slot 0 and slot 0 is returned. From count 339 on,
    // the increment is undone, and slot 338 is returned again on every call while the count stays
    // 339.
    vector3DPolyOrder[vector3DPolyCount] = vector3DPolyCount;
    vector3DPolyCount++;

    if (vector3DPolyCount >= VECTOR_MAX_POLYS) {
      vector3DPolyCount = VECTOR_MAX_POLYS - 1;
    }

    // The slot is not cleared, so its visible flag and bounds keep old values until poly3DMake2D
    // rewrites them.
    poly3DDef thePoly = vector3DPolyList[vector3DPolyCount - 1];
    thePoly.index = vector3DPolyCount - 1;

    return (thePoly);

  } /* end of poly3DListNextPoly */

  public void poly3DListReset()
  /***** resets the library variable
   * (i.e. a new poly3DList())
   */
  {
    // Only counters and last-poly references are reset; slot contents are overwritten when reused.
    // Group number 0 means the next renderPolysBegin starts at 1.
    vector3DPolyCount = 0;
    vectorGroupNum = 0;
    vectorGroupOn = false;

    vectorLast3DPoly = null;
    vectorLastPoly = null;

  } /* end of poly3DListReset */


  /***** vector 3d poly methods *******************************************************************/
  public boolean poly3DMake2D(poly3DDef poly)
  /***** calculates the bounding box, and Z for a 2D poly
   * returns true if the poly is visible in the view port
   */
  {
    // The loop overwrites the poly's stored points with projected data, so the world coordinates
    // are gone after this call and projecting the same poly again would transform them twice.
    double[] rotPt = new double[3];

    double z;
    double minZ = 0.0;
    double maxZ = 0.0;

    polyDef thePolyDef = vectorPolyDefList[poly.index];

    for (int index = 0; index < thePolyDef.numPoints; index++) {
      rotPt[0] = thePolyDef.ptX[index];
      rotPt[1] = thePolyDef.ptY[index];
      rotPt[2] = thePolyDef.ptZ[index];

      convertWorld3DToScreen2D(rotPt);

      vectorX2D[index] = rotPt[0];
      vectorY2D[index] = rotPt[1];

      if (vectorFlag2D) {
        thePolyDef.ptX[index] = rotPt[0];
        thePolyDef.ptY[index] = rotPt[1];
        thePolyDef.ptZ[index] = 0.0;
      } else {
        thePolyDef.ptX[index] = vectorLastX;
        thePolyDef.ptY[index] = vectorLastY;
        thePolyDef.ptZ[index] = vectorLastZ;
      }

      // Index 0 seeds all four bounds; later points widen them, compared against the
      // already-rounded stored values.
      if (index == 0 || rotPt[1] < poly.bounds2DT) {
        poly.bounds2DT = utilDbl2Int(rotPt[1]);
      }
      if (index == 0 || rotPt[0] < poly.bounds2DL) {
        poly.bounds2DL = utilDbl2Int(rotPt[0]);
      }
      if (index == 0 || rotPt[1] > poly.bounds2DB) {
        poly.bounds2DB = utilDbl2Int(rotPt[1]);
      }
      if (index == 0 || rotPt[0] > poly.bounds2DR) {
        poly.bounds2DR = utilDbl2Int(rotPt[0]);
      }

      // Depth range in camera space, taken from the value saved before the perspective divide.
      z = vectorLastZ;
      if (index == 0 || z < minZ) {
        minZ = z;
      }
      if (index == 0 || z > maxZ) {
        maxZ = z;
      }

    } /* end of loop, building 2d bounds, and checking 3d stats */

    thePolyDef.lookingAtBack = false;

    // Winding test on the first three screen points: from (0,0) to (10,0) to (10,10) the heading
    // goes from 90 to 180, a turn of +90, so the poly faces front; with the third point at
    // (10,-10) the turn is -90 and lookingAtBack is set.
    if (thePolyDef.numPoints > 2) {
      double angleStart = utilGetAngleDegrees(
          vectorX2D[0],
          vectorY2D[0],
          vectorX2D[1],
          vectorY2D[1]);

      double angleEnd = utilGetAngleDegrees(
          vectorX2D[1],
          vectorY2D[1],
          vectorX2D[2],
          vectorY2D[2]);

      if (utilGetDifAngle(angleStart, angleEnd) < 0) {
        thePolyDef.lookingAtBack = true;
      }
    }

    // Rejects only when the whole depth range is beyond far or before -near, or when the bounding
    // box misses the viewport, so a poly can be visible even when each of its points failed the
    // per-point test.
    if (minZ > vectorFrustumRangeFar) // IamBehindYou
    {
      poly.visible = false;
    } else if (maxZ < -vectorFrustumRangeNear) // IamInfrontOfYou
    {
      poly.visible = false;
    } else if (poly.bounds2DT > vectorViewPort.bottom
        || poly.bounds2DL > vectorViewPort.right
        || poly.bounds2DB < vectorViewPort.top
        || poly.bounds2DR < vectorViewPort.left) {
      poly.visible = false;
    } else {
      poly.visible = true;
    }

    // return the flag
    return (poly.visible);
  } /* end of poly3DMake2D */


  /***** vector 3d render methods *****************************************************************/
  public void renderCullLastPoly(boolean cullBackFaces)
  /***** cull front or back facing polys
   */
  {
    // With true, polys not flagged lookingAtBack are hidden; with false, flagged ones are hidden.
    // It needs a renderPolyDef since the last reset, because both last-poly fields are null until
    // then.
    if (vectorLastPoly.lookingAtBack != cullBackFaces) {
      vectorLast3DPoly.visible = false;
    }

  } /* end of renderCullLastPoly */

  public poly3DDef renderGetLast3DPoly()
  /***** returns the last rendered 3D poly
   */
  {
    return vectorLast3DPoly;

  } /* end of renderGetLast3DPoly */

  public polyDef renderGetLastPoly()
  /***** returns the last rendered poly
   */
  {
    return (vectorLastPoly);

  } /* end of renderGetLastPoly */

  public boolean renderPolyDef(polyDef polyToRender)
  /***** do the rotations and render on last 3dpoly
   */
  {
    // Order matters: take a slot, copy the input in, stamp the group, apply model rotation, record
    // it as last, then project; the projection reads the rotated points.
    poly3DDef the3DPoly = poly3DListNextPoly();
    polyDef thePolyDef = vectorPolyDefList[the3DPoly.index];

    thePolyDef.polyDefCopy(polyToRender);

    if (vectorGroupOn) {
      thePolyDef.groupNum = vectorGroupNum;
    } else {
      thePolyDef.groupNum = 0;
    }

    renderRotate(the3DPoly);

    vectorLast3DPoly = the3DPoly;
    vectorLastPoly = thePolyDef;

    return (poly3DMake2D(the3DPoly));

  } /* end of renderPolyDef */

  public void renderPolysBegin()
  /***** start a new poly group
   */
  {
    // Incrementing on begin gives each group its own number, starting at 1 after poly3DListReset.
    vectorGroupOn = true;

    vectorGroupNum++;

  } /* end of renderPolysbeGin */

  public void renderPolysEnd()
  /***** end the current poly group
   */
  {
    vectorGroupOn = false;

  } /* end of renderPolysEnd */

  public void renderReverseRotate(double[] pt)
  /***** render3DReverseRotatePt
   */
  {
    // Undoes renderRotate(double[]) by running the X, Y and Z steps in reverse order with negated
    // angles, each about its own pivot; the all-zero check keeps points exact when no model
    // rotation is set.
    if (vectorRenderAngleX != 0.0 || vectorRenderAngleY != 0.0 || vectorRenderAngleZ != 0.0) {
      double[] rotPt = new double[3];

      // unrotate x axis
      rotPt[0] = pt[2] - vectorRenderOriginZ[0];
      rotPt[1] = pt[1] - vectorRenderOriginY[0];
      util2DRotate(rotPt, -vectorRenderAngleX);

      pt[2] = rotPt[0] + vectorRenderOriginZ[0];
      pt[1] = rotPt[1] + vectorRenderOriginY[0];

      // unrotate y axis
      rotPt[0] = pt[0] - vectorRenderOriginX[1];
      rotPt[1] = pt[2] - vectorRenderOriginZ[1];
      util2DRotate(rotPt, -vectorRenderAngleY);

      pt[0] = rotPt[0] + vectorRenderOriginX[1];
      pt[2] = rotPt[1] + vectorRenderOriginZ[1];

      // unrotate z axis
      rotPt[0] = pt[0] - vectorRenderOriginX[2];
      rotPt[1] = pt[1] - vectorRenderOriginY[2];
      util2DRotate(rotPt, -vectorRenderAngleZ);

      pt[0] = rotPt[0] + vectorRenderOriginX[2];
      pt[1] = rotPt[1] + vectorRenderOriginY[2];
    }

  } /* end of renderReverseRotate */

  /**
   * Rotates every stored point of the poly in place, about Z, then Y, then X; each step works on
   * one coordinate pair with util2DRotate, shifted to its own pivot from the origin arrays.
   */
  public void renderRotate(poly3DDef poly)
  {
    if (vectorRenderAngleX != 0.0 || vectorRenderAngleY != 0.0 || vectorRenderAngleZ != 0.0) {
      double[] rotPt = new double[3];

      polyDef thePolyDef = vectorPolyDefList[poly.index];

      for (int count = 0; count < thePolyDef.numPoints; count++) {
        // rotate z axis
        rotPt[0] = thePolyDef.ptX[count] - vectorRenderOriginX[2];
        rotPt[1] = thePolyDef.ptY[count] - vectorRenderOriginY[2];
        util2DRotate(rotPt, vectorRenderAngleZ);

        thePolyDef.ptX[count] = rotPt[0] + vectorRenderOriginX[2];
        thePolyDef.ptY[count] = rotPt[1] + vectorRenderOriginY[2];

        // rotate y axis
        rotPt[0] = thePolyDef.ptX[count] - vectorRenderOriginX[1];
        rotPt[1] = thePolyDef.ptZ[count] - vectorRenderOriginZ[1];
        util2DRotate(rotPt, vectorRenderAngleY);

        thePolyDef.ptX[count] = rotPt[0] + vectorRenderOriginX[1];
        thePolyDef.ptZ[count] = rotPt[1] + vectorRenderOriginZ[1];

        // rotate x axis
        rotPt[0] = thePolyDef.ptZ[count] - vectorRenderOriginZ[0];
        rotPt[1] = thePolyDef.ptY[count] - vectorRenderOriginY[0];
        util2DRotate(rotPt, vectorRenderAngleX);

        thePolyDef.ptZ[count] = rotPt[0] + vectorRenderOriginZ[0];
        thePolyDef.ptY[count] = rotPt[1] + vectorRenderOriginY[0];
      } // end for

    }
  } /* end of renderRotate */

  /**
   * Same three steps as the poly version, applied to a single point.
   */
  public void renderRotate(double[] pt)
  /***** render3DRotatePt
   */
  {
    if (vectorRenderAngleX != 0.0 || vectorRenderAngleY != 0.0 || vectorRenderAngleZ != 0.0) {
      double[] rotPt = new double[3];

      // rotate z axis
      rotPt[0] = pt[0] - vectorRenderOriginX[2];
      rotPt[1] = pt[1] - vectorRenderOriginY[2];
      util2DRotate(rotPt, vectorRenderAngleZ);

      pt[0] = rotPt[0] + vectorRenderOriginX[2];
      pt[1] = rotPt[1] + vectorRenderOriginY[2];

      // rotate y axis
      rotPt[0] = pt[0] - vectorRenderOriginX[1];
      rotPt[1] = pt[2] - vectorRenderOriginZ[1];
      util2DRotate(rotPt, vectorRenderAngleY);

      pt[0] = rotPt[0] + vectorRenderOriginX[1];
      pt[2] = rotPt[1] + vectorRenderOriginZ[1];

      // rotate x axis
      rotPt[0] = pt[2] - vectorRenderOriginZ[0];
      rotPt[1] = pt[1] - vectorRenderOriginY[0];
      util2DRotate(rotPt, vectorRenderAngleX);

      pt[2] = rotPt[0] + vectorRenderOriginZ[0];
      pt[1] = rotPt[1] + vectorRenderOriginY[0];
    }

  } /* end of renderRotatePt */

  public void renderSetAngle(double angleX, double angleY, double angleZ)
  {

    vectorRenderAngleX = angleX;
    vectorRenderAngleY = angleY;
    vectorRenderAngleZ = angleZ;

  } /* end of renderSetAngle */

  public void renderSetOrigin(double originX, double originY, double originZ, int whichOne)
  {

    // whichOne picks the rotation axis: 0 for X, 1 for Y, 2 for Z; any other value throws
    // ArrayIndexOutOfBoundsException.
    vectorRenderOriginX[whichOne] = originX;
    vectorRenderOriginY[whichOne] = originY;
    vectorRenderOriginZ[whichOne] = originZ;

  } /* end of renderSetOrigin */


  /***** vector 3d transform methods ************************************************************/
  public double transformFrustum2DToNewDepthX(double coord, double newDepth)
  {

    // Rescales the offset from the camera by newDepth over minus near; with camera x 0, coord 10,
    // near 100 and newDepth 200, the offset -10 becomes 20 and the result is -20.
    return (vectorCurCam.cameraX - ((vectorCurCam.cameraX - coord) * newDepth / -vectorFrustumRangeNear));

  } /* end of transformFrustum2DToNewDepthX */

  public double transformFrustum2DToNewDepthY(double coord, double newDepth)
  {

    return (vectorCurCam.cameraY - ((vectorCurCam.cameraY - coord) * newDepth / -vectorFrustumRangeNear));

  } /* end of transformFrustum2DToNewDepthY */

  public double transformFrustum3DToNewDepthX(double coord, double originalZ, double newDepth)
  {

    // Rescales the offset from the camera by newDepth over originalZ; with camera x 0, coord 10,
    // originalZ 100 and newDepth 300, the result is 30. An originalZ of zero divides by zero.
    return (vectorCurCam.cameraX - ((vectorCurCam.cameraX - coord) * newDepth / originalZ));

  } /* end of transformFrustum3DToNewDepthX */

  public double transformFrustum3DToNewDepthY(double coord, double originalZ, double newDepth)
  {

    return (vectorCurCam.cameraY - ((vectorCurCam.cameraY - coord) * newDepth / originalZ));

  } /* end of transformFrustum3DToNewDepthY */

  public double transformGetRequiredDepthX(double coord, double found)
  {

    // Gives the depth at which the world offset from the camera projects to found's offset from
    // the frustum center; with near 100, offset 50 and found 0.5 from the center, that is 10000. A
    // found equal to the center divides by zero.
    return (vectorFrustumRangeNear * (coord - vectorCurCam.cameraX) / (found - vectorFrustumCenterX));

  } /* end of transformGetRequiredDepthX */

  public double transformGetRequiredDepthY(double coord, double found)
  {

    return (vectorFrustumRangeNear * (coord - vectorCurCam.cameraY) / (found - vectorFrustumCenterY));

  } /* end of transformGetRequiredDepthY */

  public void transformScreen2DToWorld3D(double[] pt)
  {

    double screenX = pt[0];
    double screenY = pt[1];
    double desiredZ = pt[2];
    // Search starts at the middle of the range with a step of 80 percent of it; with near 100 and
    // far 900 that is depth 500 and step 400.
    double depth = (vectorFrustumRangeNear + vectorFrustumRangeFar) / 2.0;
    double factor = depth * 0.80;

    // binary search for the depth that maps onto the desired world z
    while (factor > 1.0) {
      pt[0] = screenX;
      pt[1] = screenY;
      pt[2] = depth;

      convertScreen2DToWorld3D(pt);

      double newZ = pt[2];

      // Each probe moves depth deeper when the world z is above the target, and shallower
      // otherwise; an exact hit sets the step to zero to end the loop.
      if (newZ == desiredZ) {
        factor = 0;
      } else if (newZ > desiredZ) {
        depth = depth + factor;
      } else {
        depth = depth - factor;
      }

      // Shrinking the step by a quarter each round ends the loop after a fixed number of probes: a
      // start of 400 gives 21 probes before the step drops to 1 or below.
      factor = (factor * 0.75);
    }

    // Only z receives the chosen depth; pt[0] and pt[1] keep the world x,y from the last probe. If
    // near and far are both zero the loop never runs and the depth is 0.
    pt[2] = depth;

  } /* end of transformScreen2DToWorld3D */


  /***** vector 3d view methods *******************************************************************/
  public void view2DGetBounds(rectDef viewRect, boundsDef frustumRect)
  {

    // Either target may be null and is then skipped.
    if (viewRect != null) {
      viewRect.copyRect(vectorViewPort);
    }
    if (frustumRect != null) {
      frustumRect.copyRect(vectorFrustumBounds);
    }

  } /* end of view2DGetBounds */

  public void view2DSetBounds(rectDef viewRect, boundsDef frustumRect)
  {

    vectorViewPort.copyRect(viewRect);
    vectorFrustumBounds.copyRect(frustumRect);

    // Center and scale are derived here and nowhere else, so this must run before any screen
    // conversion.
    vectorFrustumCenterX = vectorFrustumBounds.centerX();
    vectorFrustumCenterY = vectorFrustumBounds.centerY();

    // Frustum units per pixel: a window 2.0 wide over a 320-pixel viewport gives 0.00625. A
    // zero-size viewport makes the scale infinite.
    vectorFrustumScaleX = vectorFrustumBounds.width() / (vectorViewPort.width());
    vectorFrustumScaleY = vectorFrustumBounds.height() / (vectorViewPort.height());

  } /* end of view2DSetBounds */


} /* end of vector class */
