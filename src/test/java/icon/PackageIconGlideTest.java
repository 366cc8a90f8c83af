/*
 * Checks that Glide loads a PackageIcon model into an ImageView and shows the icon that the
 * package manager returns for that package. The icon is a solid green ColorDrawable, so the shown
 * drawable can be checked by its color.
 */
package icon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageIconGlideTest {

    @Test
    public void glideShowsThePackagesIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(0xff00ff00));
        ImageView view = new ImageView(app);
        // Fixed 48×48 layout params give Glide a target size without a layout pass. Glide waits
        // for a size before it starts loading.
        view.setLayoutParams(new ViewGroup.LayoutParams(48, 48));

        Glide.with(view).load(new PackageIcon(app.getPackageName())).into(view);
        // Polls up to 500 times at 10 ms each, about five seconds in all. Each pass idles the main
        // looper, where Glide delivers the loaded drawable.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0xff00ff00, ((ColorDrawable) view.getDrawable()).getColor());
        // Clears Glide's singleton so later tests start fresh. It is reached only if the assertion
        // above passes.
        Glide.tearDown();
    }
}
