/*
 * Gives a property animator points along a cubic Bezier curve. The two control points are fixed
 * when the evaluator is built, while the animator supplies the start point, the end point and the
 * time fraction on each frame.
 */
package app.ui.anim.bezier;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {
    public final PointF firstControl;
    public final PointF secondControl;

    /**
     * @param firstControl  第一个操作点
     * @param secondControl 第二个操作点
     */
    public BezierEvaluator(PointF firstControl, PointF secondControl) {
        this.firstControl = firstControl;
        this.secondControl = secondControl;
    }

    @Override
    public Object evaluate(float time, Object startValue, Object endValue) {
        PointF start = (PointF) startValue; // 起点
        PointF end = (PointF) endValue; // 终点
        // At time 0 the point equals start and at time 1 it equals end. For start (0,0), controls
        // (0,100) and (100,100), and end (100,0), time 0.5 gives weights 0.125, 0.375, 0.375 and
        // 0.125, so x = 37.5 + 12.5 = 50 and y = 37.5 + 37.5 = 75.
        PointF result = new PointF(); //返回三阶贝赛尔曲线的点

        // 如果换成二阶, 只保留一个FirstControl，按照其三阶曲线得出二阶公式 即可

        // pow(1f-value,3) * startValue + powf(1f-value,2) * 3 * value * FirstControl + powf(1f-value,1) * 3 * pow(value,2) * SecondControl + pow(value,3) * endValue
        result.x = (1f - time) * (1f - time) * (1f - time) * start.x
                + 3 * (1f - time) * (1f - time) * time * firstControl.x
                + 3 * (1f - time) * time * time * secondControl.x
                + time * time * time * end.x;

        result.y = (1f - time) * (1f - time) * (1f - time) * start.y
                + 3 * (1f - time) * (1f - time) * time * firstControl.y
                + 3 * (1f - time) * time * time * secondControl.y
                + time * time * time * end.y;
        return result;
    }
}
