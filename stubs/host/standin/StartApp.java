/*
 * The app's start as it runs here, with Robolectric as its host (a stand-in for a device): starts
 * the stand-in data server on a data folder (-Ddata=FOLDER, stubs/data by default), points the
 * JVM's http.proxyHost/http.proxyPort at it, creates Picasso's provider as a device would,
 * launches the launcher activity, lets the main looper run until the first loads have answered,
 * saves the screen as target/screen.png and prints the texts on screen.
 * Run it with: mvn -B test -Dtest=StartApp [-Ddata=FOLDER]
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.welsavan.livecricktscore.Activity.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        DataServer server = DataServer.startAsProxy(new File(System.getProperty("data", "stubs/data")));
        try {
            Robolectric.setupContentProvider(PicassoProvider.class);
            View screen = Robolectric.buildActivity(MainAct.class).setup().get().getWindow().getDecorView();
            // Runs the main looper until the server has answered and then stayed quiet for a second.
            int answered = -1;
            for (int quiet = 0, round = 0; quiet < 20 && round < 400; round++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                Thread.sleep(50);
                quiet = server.getAnswered() > 0 && server.getAnswered() == answered ? quiet + 1 : 0;
                answered = server.getAnswered();
            }
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Data server answered " + answered + " requests; screen saved as " + png.getAbsolutePath());
            printTexts(screen);
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
