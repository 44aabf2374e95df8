/*
 * Eases animation progress along a cubic Bezier curve from (0,0) to (1,1), shaped by two control
 * points. For each input it steps the curve's parameter by 1/4096 until the curve's x reaches the
 * input. It then returns the curve's y at that step.
 */
package app.ui.animation

import android.graphics.PointF
import android.view.animation.Interpolator

class BezierInterpolator(x1: Float, y1: Float, x2: Float, y2: Float) : Interpolator {
    private val controlPoint1: PointF
    private val controlPoint2: PointF

    private val sampleCount = 4096

    /**
     * Step where the last search stopped. The next search resumes here, so inputs are expected to
     * rise within one run.
     */
    private var cachedIndex = 0

    init {
        controlPoint1 = PointF()
        controlPoint1.x = x1
        controlPoint1.y = y1
        controlPoint2 = PointF()
        controlPoint2.x = x2
        controlPoint2.y = y2
    }

    override fun getInterpolation(input: Float): Float {
        var x = input
        for (i in cachedIndex until sampleCount) {
            x = i * 1.0f / sampleCount
            val y = calculateBezier(x.toDouble(), 0.0, controlPoint1.x.toDouble(), controlPoint2.x.toDouble(), 1.0)
            if (y >= input) {
                cachedIndex = i
                break
            }
        }
        var ret = calculateBezier(x.toDouble(), 0.0, controlPoint1.y.toDouble(), controlPoint2.y.toDouble(), 1.0)
        // Outputs above 0.999 snap to exactly 1, and the next call searches from step 0 again.
        if (ret > 0.999) {
            ret = 1.0
            cachedIndex = 0
        }
        return ret.toFloat()
    }

    /**
     * Cubic Bezier in one coordinate. For example, t=0.5 with points 0, 0.25, 0.25, 1 gives 0 +
     * 0.09375 + 0.09375 + 0.125 = 0.3125.
     */
    private fun calculateBezier(t: Double, p0: Double, p1: Double, p2: Double, p3: Double): Double {
        //According to the Bezier cubic formula
        val u = 1 - t
        val tt = t * t
        val uu = u * u
        return tt * t * p3 + (3 * u * tt * p2 + (uu * 3 * t * p1 + uu * u * p0))
    }
}
