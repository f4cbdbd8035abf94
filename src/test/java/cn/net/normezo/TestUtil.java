/*
 * Helpers used by every test area. Requests go to the local server over HTTP, either raw (post) or
 * with the stored user name and token (api); logIn combines a server login with the app's user
 * cache. waitFor is the single wait: it alternates advancing the main looper's clock with short
 * real sleeps, so posted work, delayed work and background network threads all progress. Screens
 * started through start are kept in a static list until closeAll tears them down. The view helpers
 * walk view trees and lay lists out, so rows and texts can be found without a real screen.
 */
package cn.net.normezo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.util.cache.UserInfoCacheManager;

/** Steps shared by the tests of every area: the server, a stored login, waits, screens, lists, dialogs and toasts. */
public class TestUtil {

    /** The server replacement's port: the one in R.string.domain (8765), unless nectar.port says another. */
    public static int port() {
        // Integer.getInteger reads the system property and falls back to the default when it is
        // unset or not a number; -Dnectar.port=9000 gives 9000.
        return Integer.getInteger("nectar.port", 8765);
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 s. The looper's clock moves on
     * with the waiting, so delayed work (postDelayed) runs too.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is in real time, while each pass moves the looper's clock 100 ms. The
        // looper's time therefore runs well ahead of the clock, and a 2 s postDelayed runs after
        // about 20 passes.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked only after idling, so even a condition that already holds
            // costs one 100 ms step; its exceptions reach the test.
            if (condition.call()) {
                return;
            }
            // The real sleep gives background threads, such as network calls, time to finish.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets the requests in flight finish (about half a second of real time). */
    public static void settle() throws Exception {
        // 20 passes move the looper 2 s and take at least 0.5 s of real time through the sleeps.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** A stored login as the login screens leave it (token from the server, the user's profile cached). */
    public static void logIn(final String user, String password) throws Exception {
        // The answer must have a "token" field, or getString throws JSONException.
        JSONObject answer = post("/api/login/", "username=" + user + "&pwd=" + password);
        final Context app = RuntimeEnvironment.getApplication();
        UserInfoCacheManager.updateUserInfoCache(app, user, answer.getString("token"));
        // logIn returns only once the preferences named after the user hold an "id"; if that key
        // never appears, waitFor fails after 20 s.
        waitFor(() -> app.getSharedPreferences(user, Context.MODE_PRIVATE).contains("id"));
    }

    /** A request straight to the server (POST form), e.g. to check what it stored. */
    public static JSONObject post(String path, String form) throws Exception {
        // The path is appended as given, so it must begin with "/".
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + path).openConnection();
        c.setRequestMethod("POST");
        // Without setDoOutput the connection refuses getOutputStream for the body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written and closed before getInputStream, which sends the request and reads
        // the response.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // HttpURLConnection throws IOException here for error statuses of 400 and above, so a
        // refused request fails the test.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes next() return the whole body as one token; an empty body
            // makes it throw, and a body that is not a JSON object makes the constructor throw.
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** The logged-in user's request to /api/<path>/ (path with its arguments), as the app makes it. */
    public static JSONObject api(String path, String form) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Empty when no login is stored.
        String user = app.getSharedPreferences("nectar", Context.MODE_PRIVATE).getString("userName", "");
        // For example, api("p", "a=1") posts "a=1" to /api/p/?username=u&token=t.
        return post("/api/" + path + "/?username=" + user + "&token=" + token(), form);
    }

    public static JSONObject api(String path) throws Exception {
        return api(path, "");
    }

    /** The stored login's token. */
    private static String token() {
        // Empty when no login is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("nectar", Context.MODE_PRIVATE).getString("token", "");
    }

    /** The screens a test started, closed by closeAll (they stop listening to the models). */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * setClass changes the caller's intent to target the given type. setup() runs create, start
     * and resume, and the controller is recorded so closeAll can tear the screen down.
     */
    public static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        started.add(c);
        return c;
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type) {
        return start(new Intent(), type);
    }

    /** Pauses and destroys the screens of the test, so that the next test's answers reach only its own. */
    public static void closeAll() {
        // Controllers are taken in the order they were started.
        for (ActivityController<?> c : started) {
            try {
                // Pause, stop and destroy follow the lifecycle order; a screen that throws because
                // it has already finished is skipped, so the others still close.
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed
            }
        }
        // The list is static and survives between tests in the same JVM, so it must be emptied
        // here.
        started.clear();
    }

    /** Waits for the activity (or the application) to start a screen, checks its class and returns that intent. */
    public static Intent next(ContextWrapper from, Class<?> expected) throws Exception {
        // Both activities and the application are ContextWrappers, so the same shadow reads either
        // one's started intents.
        final ShadowContextWrapper shadow = Shadow.extract(from);
        // peek leaves the intent in place; the get below removes it, so the next call sees the
        // intent started after this one.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        // Fails if another screen was started first.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for `from` to start an activity of this class and starts it. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
        // The intent read by next is reused, so the new screen gets the extras `from` put on it.
        return start(next(from, type), type);
    }

    /** The main screen (the target says which tab or screen it opens on). */
    public static ActivityController<ActivityMain> main(String target) {
        return start(new Intent().putExtra("target", target), ActivityMain.class);
    }

    /** Taps a footer tab (R.id.nav1..nav4) and waits for its fragment's view. */
    public static Fragment tab(ActivityMain main, int navId, int index) throws Exception {
        // Tags follow "tab" + index, so index 2 waits for "tab2". Waiting for the view as well
        // covers the gap between the fragment being added and its view being created.
        main.findViewById(navId).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab" + index) != null
                && main.getSupportFragmentManager().findFragmentByTag("tab" + index).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    /**
     * The view must be an EditText, or the cast throws ClassCastException.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String text(Activity a, int id) {
        // Throws NullPointerException if the id is not in the activity's layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the latest dialog shows this text. */
    public static void waitForDialog(final String text) throws Exception {
        // contains, not equals: a text that is part of a longer message matches.
        waitFor(() -> dialogText().contains(text));
    }

    /** The texts of the latest dialog while it shows, one a line. */
    private static String dialogText() {
        // Only the most recently created dialog is checked; once it is dismissed the text is ""
        // and the wait goes on.
        Dialog d = ShadowDialog.getLatestDialog();
        // The decor view includes the dialog's title and buttons as well as its message.
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(final String text) throws Exception {
        // showedToast matches any toast shown so far with exactly this text, not only the latest
        // one.
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Waits until a visible list (or grid) under root shows a row with the text; returns the list. */
    @SuppressWarnings("unchecked")
    public static <L extends AbsListView> L waitForRow(final View root, final String text) throws Exception {
        // A one-element array lets the lambda hand back the list it found, since captured locals
        // must be effectively final.
        final AbsListView[] found = new AbsListView[1];
        waitFor(() -> (found[0] = listWithRow(root, text)) != null);
        // The caller chooses L; if that is the wrong list type, the unchecked cast fails at the
        // caller.
        return (L) found[0];
    }

    @SuppressWarnings("unchecked")
    public static <L extends AbsListView> L listWithRow(View v, String text) {
        // A hidden or gone view cuts off its whole subtree, so a list inside a hidden container is
        // never found.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // rowOf lays the list out on each check, so rows from a newly arrived adapter show up.
        if (v instanceof AbsListView && rowOf((AbsListView) v, text) >= 0) {
            return (L) v;
        }
        // Depth first in child order; the first list with a matching row wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AbsListView l = listWithRow(((ViewGroup) v).getChildAt(i), text);
            if (l != null) {
                return (L) l;
            }
        }
        return null;
    }

    /** Lays a list out so that its rows exist (Robolectric gives views no size of their own). */
    private static void layOut(AbsListView list) {
        // A fixed 1080 x 8000 exact size, tall enough that many rows become child views; rows
        // beyond 8000 px are not seen by rowOf.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    /** Position (as the list counts it, headers included) of the first row showing the text. */
    public static int rowOf(AbsListView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // Child index plus the first visible position gives the adapter position: with the
                // first visible position 0 and the match at child 2, the result is 2, with headers
                // counted.
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    public static View rowView(AbsListView list, String text) {
        // Converts the position back to a child index; when there is no such row the index is
        // negative and getChildAt returns null.
        return list.getChildAt(rowOf(list, text) - list.getFirstVisiblePosition());
    }

    public static void clickRow(AbsListView list, String text) {
        int pos = rowOf(list, text);
        // The position is also passed as the id argument, in place of the adapter's item id.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
    }

    /** All visible texts under v, one a line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Buttons and EditTexts are TextViews, so their texts are collected too; each text
            // ends with '\n', giving "a\nb\n" for two views.
            sb.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The visible TextView under v showing exactly this text, or null. */
    public static TextView viewWithText(View v, String text) {
        // Only this view's own visibility is checked, and hidden containers are still descended
        // into, unlike listWithRow and collect.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = viewWithText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first visible ListView under the view (depth first), or null. */
    public static ListView findList(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only ListViews match; a GridView is passed over.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** Waits until the first visible ListView under root has count items (headers and footers counted); returns it. */
    public static ListView waitForList(final View root, final int count) throws Exception {
        // The count is adapter.getCount(), which includes headers and footers.
        waitFor(() -> findList(root) != null && findList(root).getCount() == count);
        return findList(root);
    }

    /** The rows of a list, its headers and footers left out (-1 while it has no adapter). */
    public static int rowCount(ListView list) {
        // For example, 7 items with 1 header and 1 footer gives 5 rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The rows' texts of a list (or grid) as its adapter makes them, "|" between rows (a list's headers and footers left out). */
    public static String rows(AbsListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter a = (ListAdapter) list.getAdapter();
        // Only ListView has headers and footers; a grid counts 0 of each.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        // With 1 header, 5 items and 1 footer, positions 1 to 3 are read. getView with a null
        // convertView builds each row fresh, so rows outside the laid-out area are included too.
        for (int i = headers; a != null && i < a.getCount() - footers; i++) {
            // "|" comes only between rows, so a single row has none.
            sb.append(sb.length() > 0 ? "|" : "").append(rowText(a.getView(i, null, list)));
        }
        return sb.toString();
    }

    /** A row's text: a text row's, or the texts in the row, one a line. */
    private static String rowText(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            String t = rowText(((ViewGroup) row).getChildAt(i));
            // A newline comes only before a non-empty text after earlier text, so children "A", ""
            // and "B" give "A\nB". Visibility is not checked here.
            sb.append(sb.length() > 0 && !t.isEmpty() ? "\n" : "").append(t);
        }
        return sb.toString();
    }

    /** The view shows a picture of this size (a 40x30 one of picture(), a 64x64 one for the seed's), not the loading or failure one. */
    public static boolean shows(ImageView view, int width, int height) {
        Drawable d = view.getDrawable();
        // Compares the bitmap's pixel size, not the view's.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width
                && ((BitmapDrawable) d).getBitmap().getHeight() == height;
    }

    /** A small JPEG in the app's files. */
    public static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // A new TYPE_INT_RGB image is all black; ImageIO comes from the desktop JVM the tests run
        // on, and an existing file of the same name is overwritten.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getAbsolutePath();
    }
}
