/*
 * Native straightening for SharkPanel.resample: follows the curve that Shape.smooth(1.0) draws
 * through the clicked points and turns the band around it into a rectangular strip.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

/* One coordinate of the cubic with ends p0, p1 and control points c0, c1 at t. */
static double bezier(double p0, double c0, double c1, double p1, double t)
{	double s = 1-t;
	return s*s*s*p0 + 3*s*s*t*c0 + 3*s*t*t*c1 + t*t*t*p1;
}

/* Bilinear sample of the ARGB photo; black outside it. */
static jint sample(const jint *src, int w, int h, double x, double y)
{	if(x < 0 || y < 0 || x > w-1 || y > h-1) return 0xff000000;
	int i = (int)x, j = (int)y;
	int i1 = i+1 < w ? i+1 : i, j1 = j+1 < h ? j+1 : j;
	double fx = x-i, fy = y-j;
	jint p00 = src[j*w+i], p10 = src[j*w+i1], p01 = src[j1*w+i], p11 = src[j1*w+i1];
	jint res = 0xff000000;
	for(int s = 0; s < 24; s += 8)
	{	double top = ((p00>>s)&255)*(1-fx) + ((p10>>s)&255)*fx;
		double bot = ((p01>>s)&255)*(1-fx) + ((p11>>s)&255)*fx;
		res |= ((jint)(top*(1-fy) + bot*fy + 0.5)) << s;
	}
	return res;
}

/*
 * Walks the curve in steps of one pixel of arc length and returns the number of steps. With out
 * set, each step writes one column: the photo along the normal from -corr to +corr.
 */
static int walk(const double *px, const double *py, const double *cx, const double *cy, int segs,
	const jint *src, int w, int h, int corr, jint *out, int outw)
{	int col = 0;
	double run = 0, x0 = px[1], y0 = py[1];
	for(int i = 1; i <= segs; i++)
	{	// control polygon length bounds the segment's length
		double poly = hypot(cx[2*i-2]-px[i], cy[2*i-2]-py[i]) + hypot(cx[2*i-1]-cx[2*i-2], cy[2*i-1]-cy[2*i-2])
			+ hypot(px[i+1]-cx[2*i-1], py[i+1]-cy[2*i-1]);
		int num = (int)(poly*4) + 1;
		for(int k = 1; k <= num; k++)
		{	double t = (double)k/num;
			double x1 = bezier(px[i], cx[2*i-2], cx[2*i-1], px[i+1], t);
			double y1 = bezier(py[i], cy[2*i-2], cy[2*i-1], py[i+1], t);
			double len = hypot(x1-x0, y1-y0);
			for(; len > 0 && col <= run+len; col++)
			{	if(out == NULL) continue;
				double f = (col-run)/len, dx = (x1-x0)/len, dy = (y1-y0)/len;
				double x = x0+f*(x1-x0), y = y0+f*(y1-y0);
				// normal (-dy, dx): row 0 lies above a left-to-right curve
				for(int r = -corr; r <= corr; r++)
					out[(r+corr)*outw+col] = sample(src, w, h, x-r*dy, y+r*dx);
			}
			run += len;
			x0 = x1;
			y0 = y1;
		}
	}
	return col;
}

/* Control points of segment i..i+1 in one coordinate v, as Shape.calcControl makes them with
 * smooth 1; e1 and e2 split the midpoints in the ratio of the neighbouring segment lengths. */
static void control(const double *v, int i, double e1, double e2, double *c)
{	double m01 = (v[i-1]+v[i])/2, m12 = (v[i]+v[i+1])/2, m23 = (v[i+1]+v[i+2])/2;
	c[2*i-2] = m12 + v[i] - (m01+(m12-m01)*e1);
	c[2*i-1] = m12 + v[i+1] - (m12+(m23-m12)*e2);
}

JNIEXPORT jint JNICALL Java_SharkPanel_resample(JNIEnv *env, jobject obj, jintArray pixels,
	jint width, jint height, jintArray x, jintArray y, jint size, jint corrsize, jintArray dims)
{	if(size < 2) return 0;
	// the clicked points with a phantom point 1000 segments beyond each end, as in Shape.smooth
	int n = size+2;
	double *px = malloc(n*sizeof(double)), *py = malloc(n*sizeof(double));
	double *cx = malloc(2*n*sizeof(double)), *cy = malloc(2*n*sizeof(double));
	jint *xs = (*env)->GetIntArrayElements(env, x, NULL), *ys = (*env)->GetIntArrayElements(env, y, NULL);
	for(int i = 0; i < size; i++)
	{	px[i+1] = xs[i];
		py[i+1] = ys[i];
	}
	(*env)->ReleaseIntArrayElements(env, x, xs, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, y, ys, JNI_ABORT);
	px[0] = px[1]+1000*(px[1]-px[2]);
	py[0] = py[1]+1000*(py[1]-py[2]);
	px[n-1] = px[n-2]+1000*(px[n-2]-px[n-3]);
	py[n-1] = py[n-2]+1000*(py[n-2]-py[n-3]);
	for(int i = 1; i < n-2; i++)
	{	double d012 = hypot(px[i]-px[i-1], py[i]-py[i-1]);
		double d123 = hypot(px[i+1]-px[i], py[i+1]-py[i]);
		double d234 = hypot(px[i+2]-px[i+1], py[i+2]-py[i+1]);
		double e1 = d012/(d012+d123), e2 = d123/(d123+d234);
		control(px, i, e1, e2, cx);
		control(py, i, e1, e2, cy);
	}

	int res = 0;
	long outw = walk(px, py, cx, cy, n-3, NULL, 0, 0, 0, NULL, 0), outh = 2L*corrsize+1;
	if(outw*outh <= (*env)->GetArrayLength(env, pixels))
	{	jint *out = malloc(outw*outh*sizeof(jint));
		jint *src = (*env)->GetIntArrayElements(env, pixels, NULL);
		walk(px, py, cx, cy, n-3, src, width, height, corrsize, out, outw);
		(*env)->ReleaseIntArrayElements(env, pixels, src, JNI_ABORT);
		(*env)->SetIntArrayRegion(env, pixels, 0, outw*outh, out);
		jint d[2] = { outw, outh };
		(*env)->SetIntArrayRegion(env, dims, 0, 2, d);
		free(out);
		res = 1;
	}
	free(px); free(py); free(cx); free(cy);
	return res;
}
