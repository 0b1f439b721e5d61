/*
 * Writes a solid red 10×20 PNG to a temporary file, hands BigView a FileInputStream over it, then
 * measures, lays out and draws the view onto a bitmap of the same size and checks that the centre
 * pixel is red. Native graphics mode lets the PNG encoding, decoding and drawing produce real
 * pixels.
 */
package com.solrovel.djshow.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** The tall-image view fed from a stream, as a file or the network gives one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BigViewTest {
    /**
     * TemporaryFolder makes a new folder for each test and deletes it afterwards, so tall.png is
     * never left over from an earlier run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void imageFromFileStreamIsShown() throws Exception {
        Bitmap red = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File f = folder.newFile("tall.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        BigView view = new BigView(RuntimeEnvironment.getApplication());
        // The stream is closed as soon as setImage returns, so the drawing below relies only on
        // what was read during that call.
        try (FileInputStream in = new FileInputStream(f)) {
            view.setImage(in);
        }
        // Exact specs of 10×20 match the source bitmap, so the view draws the image at its own
        // size and the output pixels line up with it.
        view.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 10, 20);
        Bitmap shown = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));

        // Pixel (5, 10) is the middle of the 10×20 output, well away from any edge.
        assertEquals(Color.RED, shown.getPixel(5, 10));
    }
}
