/**
 * Straight line defined in 2D. It consists of two points, an implicit line
 * equation (ax+by+c=0), the range, and several basic computational geometry
 * tools.
 */

class L2D {

    /**
     * Implicit form lineA*x + lineB*y + lineC = 0, where (lineA, lineB) is normal to dir. All four
     * are computed from the endpoints in the constructors and in set.
     */
    private double lineA, lineB, lineC;
    private double x1, y1, x2, y2, dir[];

    // ------------------------
    // constructor #1
    public L2D(Point2D p1, Point2D p2) {
	x1 = p1.getX();
	y1 = p1.getY();
	x2 = p2.getX();
	y2 = p2.getY();

	// The normal (dy, -dx) is perpendicular to dir (dx, dy). lineC is chosen so that the first
	// point satisfies the equation.
	lineA = y2 - y1;
	lineB = x1 - x2;
	lineC = -(lineA * x1 + lineB * y1);

	dir = new double[2];
	dir[0] = (x2 - x1);
	dir[1] = (y2 - y1);
    }

    // ------------------------
    public L2D(double start_x, double start_y, double end_x, double end_y) {
	x1 = start_x;
	y1 = start_y;
	x2 = end_x;
	y2 = end_y;

	lineA = y2 - y1;
	lineB = x1 - x2;
	lineC = -(lineA * x1 + lineB * y1);

	dir = new double[2];
	dir[0] = (x2 - x1);
	dir[1] = (y2 - y1);
    }

    // ------------------------
    public boolean pointOnLinePiece(double x, double y) {
	final double[] dif1 = new double[2];
	final double[] dif2 = new double[2];
	dif1[0] = x - x1;
	dif1[1] = y - y1;
	dif2[0] = x - x2;
	dif2[1] = y - y2;

	if (dif1[0] * dif2[0] <= 0.000001 && dif1[1] * dif2[1] <= 0.000001) {
	    return true;
	}
	return false;
    }

    // ------------------------
    // intersect lines, returns false if no intersection
    public boolean intersect(L2D line, Point2D intersectPoint) {

	// check for parallel lines
	if (line.lineA * lineB == line.lineB * lineA) {
	    return false;
	}

	final double a = line.lineA;
	final double b = line.lineB;

	// Solves a(x1 + t*dx) + b(y1 + t*dy) + lineC = 0 for t along this line's dir.
	final double dist = -1.0 * (line.lineC + a * x1 + b * y1)
		/ (a * dir[0] + b * dir[1]);

	intersectPoint.setX(x1 + dist * dir[0]);
	intersectPoint.setY(y1 + dist * dir[1]);

	return true;
    }

    // ------------------------
    // intersect line pieces, returns false if no intersection
    public boolean intersectLinePieces(L2D line, Point2D intersectPoint) {
	// first check if the bounding rectangles intersect
	if (Math.min(x1, x2) > Math.max(line.x1, line.x2)) {
	    return false;
	}
	if (Math.min(line.x1, line.x2) > Math.max(x1, x2)) {
	    return false;
	}
	if (Math.min(y1, y2) > Math.max(line.y1, line.y2)) {
	    return false;
	}
	if (Math.min(line.y1, line.y2) > Math.max(y1, y2)) {
	    return false;
	}
	// then check if the lines intersect
	if (!intersect(line, intersectPoint)) {
	    return false;
	}

	if (pointOnLinePiece(intersectPoint.getX(), intersectPoint.getY())
		&& line.pointOnLinePiece(intersectPoint.getX(),
			intersectPoint.getY())) {
	    return true;
	}

	return false;
    }

    // ------------------------
    public void projectOnLine(Point2D point) {
	// compute normal line to find the projected point
	final L2D normLine = new L2D(point.getX(), point.getY(),
		point.getX() + dir[1], point.getY() - dir[0]);
	// find minimum point
	intersect(normLine, point);
    }

    // ------------------------
    public double getLength() {
	return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    // ------------------------
    public void set(double start_x, double start_y, double end_x, double end_y) {
	x1 = start_x;
	y1 = start_y;
	x2 = end_x;
	y2 = end_y;

	lineA = y2 - y1;
	lineB = x1 - x2;
	lineC = -(lineA * x1 + lineB * y1);
	dir[0] = (x2 - x1);
	dir[1] = (y2 - y1);
    }

    // ------------------------
    public void set(Point2D p1, Point2D p2) {
	set(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    // ------------------------
    public double getX1() {
	return x1;
    }

    // ------------------------
    public double getY1() {
	return y1;
    }

    // ------------------------
    public double getX2() {
	return x2;
    }

    // ------------------------
    public double getY2() {
	return y2;
    }

} // end class L2D
