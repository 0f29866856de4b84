/**
 * 2D point.
 */
class Point2D implements Comparable<Point2D> {

    /**
     * NEGATIVE_INFINITY in either coordinate marks an unset point; see isInitialized.
     */
    protected double x, y;

    /** Constructor 1 : empty */
    public Point2D() {
	x = Double.NEGATIVE_INFINITY;
	y = Double.NEGATIVE_INFINITY;
    }

    /** Constructor 2 */
    public Point2D(final double xx, final double yy) {
	x = xx;
	y = yy;
    }

    /** Constructor 3 */
    public Point2D(final Point2D p) {
	x = p.x;
	y = p.y;
    }

    /** Copy x and y values from a previous point */
    public void copy(final Point2D p) {
	x = p.x;
	y = p.y;
    }

    /** Check whether two points are equal */
    public boolean isEqual(final Point2D p) {
	// Exact comparison, so values that differ by rounding count as different points.
	if (p.x == x && p.y == y) {
	    return true;
	}
	return false;
    }

    /** Reset internal values with an empty point */
    public void reset() {
	x = Double.NEGATIVE_INFINITY;
	y = Double.NEGATIVE_INFINITY;
    }

    /** Returns whether the point has been initialized */
    public boolean isInitialized() {
	// Both coordinates must be set. A point with only x set is still uninitialized.
	if ((x != Double.NEGATIVE_INFINITY) && (y != Double.NEGATIVE_INFINITY)) {
	    return true;
	}
	return false;
    }

    /** Get point's x value */
    public double getX() {
	return x;
    }

    /** Get point's y value */
    public double getY() {
	return y;
    }

    /** Set point's x value */
    public void setX(final double xx) {
	x = xx;
    }

    /** Set point's y value */
    public void setY(final double yy) {
	y = yy;
    }

    /** Set point coordinates from another point */
    public void set(final Point2D p) {
	x = p.x;
	y = p.y;
    }

    /** Set point coordinates from other coordinates */
    public void set(final double xx, final double yy) {
	x = xx;
	y = yy;
    }

    /** Translate point by dx and dy */
    public void translate(final double dx, final double dy) {
	x += dx;
	y += dy;
    }

    /** Return the distance to the point defined by px and py */
    public double dist(final double px, final double py) {
	return Math.sqrt((x - px) * (x - px) + (y - py) * (y - py));
    }

    /** Return the distance to the point p */
    public double dist(final Point2D p) {
	return dist(p.x, p.y);
    }

    /** Return the square distance to the point defined by px and py */
    public double sqrDist(final double px, final double py) {
	return (x - px) * (x - px) + (y - py) * (y - py);
    }

    /** Return the square distance to the point p */
    public double sqrDist(final Point2D p) {
	return sqrDist(p.x, p.y);
    }

    /** Compare two points. The leftmost point will be the lowest one */
    public int compareTo(final Point2D p) {
	// Orders by x, then by y, so sorting goes left to right and bottom to top for equal x.
	if (this.x == p.x) {
	    if (p.y > this.y) {
		return -1;
	    } else if (p.y == this.y) {
		return 0;
	    } else {
		return 1;
	    }
	} else {
	    if (p.x > this.x) {
		return -1;
	    } else {
		return 1;
	    }
	}
    }

    /** Perform the cross product with another point */
    public double cross(final Point2D p) {
	// Z part of the 3D cross product. Its sign tells which side of this vector p lies on.
	return (x * p.y - y * p.x);
    }

    /** Return a new point which is the subtraction with another point */
    public Point2D sub(final Point2D p) {
	// Returns a new point and leaves both operands unchanged.
	return new Point2D(x - p.x, y - p.y);
    }

    /**
     * Compare the point coordinates with a bounding box and update that box if
     * necessary
     */
    public void cmpBoundingBox(final double[] box) {
	if (x < box[0]) {
	    box[0] = x;
	}
	if (y < box[1]) {
	    box[1] = y;
	}
	if (x > box[2]) {
	    box[2] = x;
	}
	if (y > box[3]) {
	    box[3] = y;
	}
    }

} // end class Point2D
