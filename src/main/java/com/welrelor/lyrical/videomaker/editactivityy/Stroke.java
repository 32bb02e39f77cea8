package com.welrelor.lyrical.videomaker.editactivityy;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished eraser or repair stroke: copies of its path, the matrix it was drawn through and
 * its paint, so it can be replayed after the live ones change.
 */
public class Stroke {

    private final Path path;
    private final Matrix matrix;
    private final Paint paint;

    public Stroke(Path path, Matrix matrix, Paint paint) {
        // These are copies, so resetting or changing the live path, matrix or paint later leaves
        // this stroke unchanged.
        this.path = new Path(path);
        this.matrix = new Matrix(matrix);
        this.paint = new Paint(paint);
    }

    /**
     * The getters return the stored objects themselves, so changing one changes the replay.
     */
    public Path getPath() {
        return path;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }
}
