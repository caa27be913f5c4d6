package com.brivetor.countdownplus.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view in 3D around its centre, from one angle to another, while scaling it. Rotation
 * axis 0 turns around the horizontal (X) axis, for vertical flips; axis 1 turns around the
 * vertical (Y) axis, for horizontal flips. SCALE_DOWN shrinks the view from full size to the
 * given scale, SCALE_UP grows it from the given scale to full size.
 */
public class FlipAnimation extends Animation {

    public enum ScaleUpDownEnum {
        SCALE_UP,
        SCALE_DOWN,
        SCALE_NONE;

        /** Scale at the given progress (0 to 1) for a smallest scale of min. */
        public float getScale(float min, float interpolatedTime) {
            switch (this) {
                case SCALE_UP:
                    return min + (1.0F - min) * interpolatedTime;
                case SCALE_DOWN:
                    return 1.0F - (1.0F - min) * interpolatedTime;
                default:
                    return 1.0F;
            }
        }
    }

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float scale;
    private final ScaleUpDownEnum scaleType;
    private int rotationAxis = 1;
    private Camera camera;

    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                         float scale, ScaleUpDownEnum scaleType) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = (scale <= 0.0F || scale >= 1.0F) ? 1.0F : scale;
        this.scaleType = scaleType == null ? ScaleUpDownEnum.SCALE_NONE : scaleType;
    }

    /** 0 rotates around the X axis, any other value around the Y axis. */
    public void setRotationAxis(int rotationAxis) {
        this.rotationAxis = rotationAxis;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        final Matrix matrix = t.getMatrix();

        camera.save();
        if (rotationAxis == 0) {
            camera.rotateX(degrees);
        } else {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);

        final float s = scaleType.getScale(scale, interpolatedTime);
        matrix.postScale(s, s, centerX, centerY);
    }
}
