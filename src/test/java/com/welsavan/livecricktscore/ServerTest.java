package com.welsavan.livecricktscore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.welsavan.livecricktscore.Activity.MainAct;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.DataServer;

/**
 * Each test runs against the stand-in data server on stubs/data, reached through the JVM's HTTP
 * proxy as the app's start reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final File DATA = new File("stubs/data");
    protected DataServer server;

    @Before
    public void startServer() throws IOException {
        server = DataServer.startAsProxy(DATA);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Each test's app gets a Picasso of its own, as each start of the app does: an image load that
     * a test leaves running would otherwise be joined by later loads of that image, and never end.
     * A row bound while the main looper idles here may make a new Picasso, so this repeats until
     * none is left for the next test.
     */
    @After
    public void stopServer() throws ReflectiveOperationException {
        server.stop();
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso;
        while ((picasso = (Picasso) singleton.get(null)) != null) {
            singleton.set(null, null);
            picasso.shutdown();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Serves a data folder that holds only this file, or nothing when fileName is null. */
    protected void serve(String fileName, JsonElement content) throws IOException {
        File folder = Files.createTempDirectory("data").toFile();
        if (fileName != null) {
            Files.write(new File(folder, fileName).toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
        }
        server.stop();
        server = DataServer.startAsProxy(folder);
    }

    /** The first n entries of a list in stubs/data, taken again from the start when it runs out. */
    protected static JsonArray first(int n, String fileName) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(DATA, fileName).toPath())) {
            JsonArray all = JsonParser.parseReader(reader).getAsJsonArray();
            JsonArray some = new JsonArray();
            for (int i = 0; i < n; i++) {
                some.add(all.get(i % all.size()));
            }
            return some;
        }
    }

    protected static MainAct startApp() {
        return Robolectric.buildActivity(MainAct.class).setup().get();
    }

    /** Shows the fragment in a plain activity, as a screen that hosts it would. */
    protected static View host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** Lets the main looper and the clock run until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int round = 0; round < 200; round++) {
            idle(50);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("The condition did not come true in time");
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the view, waits out the app's one-second delay, and gives the activity it started. */
    protected static Intent clickAndGetStarted(Activity activity, View view) {
        view.performClick();
        idle(1000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the view and reloads the list, which the answer replaces before the app's delay ends. */
    protected static Intent clickAndReload(Activity activity, View view, RecyclerView list, View swipeRefreshLayout) {
        RecyclerView.Adapter shown = list.getAdapter();
        view.performClick();
        pull(swipeRefreshLayout);
        waitUntil(() -> list.getAdapter() != shown);
        idle(1000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the view and goes to another screen of the bottom navigation before the app's delay ends. */
    protected static Intent clickAndLeave(Activity activity, View view, int otherScreen) {
        view.performClick();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNav)).setSelectedItemId(otherScreen);
        idle(1000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Calls what a finished pull-to-refresh calls: the layout's refresh listener. (A drag itself
     * can't finish here, since Robolectric never draws the spinner's animation to its end.)
     */
    protected static void pull(View swipeRefreshLayout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A list's rows, one letter each: 'a' for an ad row, 'x' for any other. */
    protected static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.append(bind(list, i) instanceof NativeAdLayout ? 'a' : 'x');
        }
        return rows.toString();
    }

    /** The row at that position, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    protected static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
