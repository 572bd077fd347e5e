/*
 * Animatable property exposing an ImageView's image matrix, so a property animator can read and
 * write it.
 */
package unnamed;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

public class ImageMatrixProperty extends Property {
    public final Matrix matrix = new Matrix();

    public ImageMatrixProperty() {
        super(Matrix.class, "imageMatrixProperty");
    }

    @Override
    public Object get(Object object) {
        ImageView view = (ImageView) object;
        // Copies into one shared matrix, so each get overwrites the value returned by the previous
        // call.
        matrix.set(view.getImageMatrix());
        return matrix;
    }

    @Override
    public void set(Object object, Object value) {
        ((ImageView) object).setImageMatrix((Matrix) value);
    }
}
