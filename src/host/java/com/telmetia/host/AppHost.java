package com.telmetia.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telmetia.stubs.cloud.CloudServer;
import com.telmetia.stubs.devices.Airwaves;
import com.telmetia.stubs.devices.Lock;
import com.telmetia.stubs.devices.StandInDevice;
import com.telmetia.stubs.devices.WifiNetworks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app on this machine: Robolectric is its host. Launches the manifest's launcher
 * activity, then follows a steps file (-Dsteps=FILE, one step a line) as a person would on a phone,
 * and after each step prints the visible texts of the screen and saves a PNG of it (with
 * -Drobolectric.graphicsMode=NATIVE, x86_64; elsewhere the view tree is printed instead).
 * Steps: type TARGET TEXT | tap TARGET | hold TARGET (a long press) | pick TARGET ITEM (a spinner's
 * item or a number picker's value) | menu TARGET | drawer TARGET | pull TARGET (its list pulled
 * down to refresh) | back (a popup or the topmost dialog open closes) | wait MS (the main looper's
 * clock moves on MS) | card NUMBER (a card held to the reader the app listens at) | finger (the
 * enrolled finger on the sensor while the biometric prompt shows).
 * TARGET is id:NAME for a view id, else a text shown on screen; N:TARGET is the Nth of several.
 * A tap or hold scrolls to its view, and is refused on one disabled or still not on screen; the run
 * ends when the app closes itself. Run through ./start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int screen;
    private CharSequence lastToast;
    /** The intents started to other apps since the last screen shown. */
    private final List<String> others = new ArrayList<>();

    /** The cloud stand-in runs, and the app's environment points at it, before the app starts. */
    @BeforeClass
    public static void cloud() throws Exception {
        CloudServer.startForApp();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone with Bluetooth on, the permissions the app asks for granted, and its own id
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.CAMERA", "android.permission.READ_PHONE_STATE");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // a fingerprint reader with one finger enrolled
        shadowOf(app).grantPermissions("android.permission.USE_FINGERPRINT", "android.permission.USE_BIOMETRIC");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e1f7b2d4680");
        // a charged battery, as the phone's sticky broadcast tells it (the wizards' analytics read it)
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // location on, with a fix (the app sends it with commissioning and door syncs)
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.8781);
        here.setLongitude(-87.6298);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // the devices stand-in: factory-default locks, readers and a gateway on the air
        Airwaves.startForApp(app);
        // the Wi-Fi networks around it, and the system joining one the app asks for
        WifiNetworks.startForApp(app);
        // this run's screens only
        File[] old = new File(System.getProperty("screens", "target/screens")).listFiles((d, n) -> n.endsWith(".png"));
        if (old != null) for (File f : old) f.delete();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launch);
        show("start");
        String steps = System.getProperty("steps", "");
        if (steps.isEmpty()) return;
        for (String line : Files.readAllLines(Paths.get(steps))) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            step(line);
            show(line);
            if (stack.isEmpty()) return; // the app closed itself (as finishAffinity closes it): the run ends here
        }
    }

    private void step(String line) throws Exception {
        // type TARGET TEXT; the other steps take the rest of the line as their target
        String[] p = line.startsWith("type ") || line.startsWith("pick ") ? line.split("\\s+", 3) : line.split("\\s+", 2);
        Activity a = current();
        switch (p[0]) {
            case "type": {
                View v = find(p[1]);
                if (!(v instanceof EditText)) v = next(v, EditText.class);
                ((EditText) v).setText(p.length > 2 ? p[2] : "");
                break;
            }
            case "tap": {
                View v = find(p[1]), c = clickable(v);
                if (!(c instanceof AbsListView) || c == v) {
                    reachable(p[1], c).performClick();
                    break;
                }
                // a row with no click listener of its own: the list's item is tapped, as the list takes the touch
                while (v.getParent() != c) v = (View) v.getParent();
                int at = ((AbsListView) c).getPositionForView(reachable(p[1], v));
                ((AbsListView) c).performItemClick(v, at, ((AbsListView) c).getItemIdAtPosition(at));
                break;
            }
            case "hold":
                // a long press on the view that takes one
                View held = find(p[1]);
                while (!held.isLongClickable() && held.getParent() instanceof View) held = (View) held.getParent();
                if (!held.isLongClickable()) throw new IllegalArgumentException(p[1] + " takes no long press");
                reachable(p[1], held).performLongClick();
                break;
            case "pick": {
                // a spinner's item, chosen by its text, as the spinner's dropdown chooses it; a
                // number picker's value, set as its wheel sets it (its listener hears the change)
                View v = find(p[1]);
                if (!(v instanceof AdapterView || v instanceof NumberPicker)) v = next(v, AdapterView.class, NumberPicker.class);
                if (v instanceof NumberPicker) {
                    NumberPicker picker = (NumberPicker) v;
                    int value = picker.getMinValue();
                    String[] shown = picker.getDisplayedValues();
                    while (value <= picker.getMaxValue() && !matches(shown != null ? shown[value - picker.getMinValue()] : String.valueOf(value), p.length > 2 ? p[2] : ""))
                        value++;
                    if (value > picker.getMaxValue()) throw new IllegalArgumentException("no value " + (p.length > 2 ? p[2] : "") + " in " + p[1]);
                    ReflectionHelpers.callInstanceMethod(picker, "setValueInternal", ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
                    break;
                }
                AdapterView<?> list = (AdapterView<?>) v;
                int at = -1;
                for (int i = 0; i < list.getCount() && at < 0; i++)
                    if (matches(String.valueOf(list.getItemAtPosition(i)), p.length > 2 ? p[2] : "")
                            || shows(list.getAdapter().getView(i, null, list), p.length > 2 ? p[2] : "")) at = i;
                if (at < 0) throw new IllegalArgumentException("no item " + (p.length > 2 ? p[2] : "") + " in " + p[1]
                        + " (" + list.getCount() + " items)");
                list.setSelection(at);
                break;
            }
            case "menu": {
                MenuItem item = null;
                android.view.Menu menu = shadowOf(a).getOptionsMenu();
                if (menu != null)
                    for (int i = 0; i < menu.size() && item == null; i++)
                        if (matches(menu.getItem(i).getTitle(), p[1]) || ("id:" + name(menu.getItem(i).getItemId())).equals(p[1]))
                            item = menu.getItem(i);
                if (item == null) throw new IllegalArgumentException("no menu item " + p[1]);
                // as the phone does: the activity's menu, then its fragments'
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                break;
            }
            case "drawer": {
                DrawerLayout drawer = first(a.getWindow().getDecorView(), DrawerLayout.class);
                if (drawer != null) drawer.openDrawer(Gravity.START, false);
                settle();
                reachable(p[1], clickable(find(p[1]))).performClick();
                break;
            }
            case "pull": {
                // a finger pulling TARGET's list down and letting go: its refresh layout spins and its listener refreshes
                View v = find(p[1]);
                while (!(v instanceof SwipeRefreshLayout) && v.getParent() instanceof View) v = (View) v.getParent();
                if (!(v instanceof SwipeRefreshLayout)) throw new IllegalArgumentException(p[1] + " is in no list pulled to refresh");
                ReflectionHelpers.callInstanceMethod(reachable(p[1], v), "setRefreshing", ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, true));
                break;
            }
            case "back":
                // the topmost dialog open takes the back press, as on the phone
                List<Dialog> dialogs = dialogs();
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (popup != null && popup.isShowing()) popup.dismiss();
                else if (!dialogs.isEmpty()) dialogs.get(dialogs.size() - 1).onBackPressed();
                else a.onBackPressed();
                break;
            case "card": {
                // a card of this number (five bytes, big-endian) held to the reader the app listens at
                byte[] number = new BigInteger(p[1]).toByteArray(), card = new byte[5];
                System.arraycopy(number, Math.max(0, number.length - 5), card, Math.max(0, 5 - number.length), Math.min(5, number.length));
                Lock reader = null;
                for (StandInDevice d : Airwaves.devices())
                    if (d instanceof Lock && ((Lock) d).readsCredentials()) reader = (Lock) d;
                if (reader == null) throw new IllegalArgumentException("no reader listens for a card");
                reader.presentCredential(card);
                break;
            }
            case "finger":
                // the enrolled finger on the sensor, while the biometric prompt shows
                if (ShadowBiometricPrompt.getCurrentPrompt() != null) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
                else try {
                    ((ShadowFingerprintManager) Shadow.extract(a.getSystemService(FingerprintManager.class))).authenticationSucceeds();
                } catch (IllegalStateException e) {
                    throw new IllegalArgumentException("no fingerprint prompt shows");
                }
                break;
            case "wait":
                for (long left = Long.parseLong(p[1]); left > 0 && !stack.isEmpty(); left -= 20) pass(Math.min(20, left));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + line);
        }
        settle();
    }

    private void launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup().visible();
        stack.push(c);
        settle();
    }

    private Activity current() {
        return stack.peek().get();
    }

    /** Runs the main looper and waits for background work, then follows started and finished activities. */
    private void settle() throws Exception {
        for (int quiet = 0, round = 0; quiet < 5 && round < 200 && !stack.isEmpty(); round++)
            quiet = pass(20) ? 0 : quiet + 1;
    }

    /** One round: the main looper's clock moves on by MS, running what falls due, while background work goes on; whether anything was due or moved. */
    private boolean pass(long ms) throws Exception {
        boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() == null) others.add(other(next));
        else if (next != null) {
            if (!stack.isEmpty()) stack.peek().pause().stop();
            launch(next);
            busy = true;
        }
        while (stack.size() > 0 && current().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) stack.peek().restart().start().resume().visible();
            busy = true;
        }
        Thread.sleep(ms);
        return busy;
    }

    private void show(String step) throws Exception {
        screen++;
        System.out.println("==== " + screen + ". " + step + " -> " + (stack.isEmpty() ? "(app closed)" : current().getClass().getSimpleName()));
        for (String o : others) System.out.println("[other app] " + o);
        others.clear();
        if (stack.isEmpty()) return;
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("[toast] " + toast);
        lastToast = toast;
        List<View> roots = roots();
        boolean png = "NATIVE".equals(System.getProperty("robolectric.graphicsMode"));
        for (View root : roots) {
            if (root != roots.get(0)) System.out.println(roots.indexOf(root) <= dialogs().size() ? "[dialog]" : "[popup]");
            texts(root, png ? null : "");
            // drawn as the phone draws a frame (scrolls and pagers move on), saved as a PNG where it can be
            save(root, png ? roots.indexOf(root) : -1);
        }
        // the frame's own callbacks run before a person acts (a pager whose scroll ended in it goes idle then)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** An intent to another app: its action, data or type, and a chooser's title and the intent it offers. */
    private static String other(Intent i) {
        Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
        return i.getAction() + (i.getData() != null ? " " + i.getData() : i.getType() != null ? " " + i.getType() : "")
                + (inner != null ? " \"" + i.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\": " + other(inner) : "");
    }

    private void texts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE || !seen(v)) return;
        String text = null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            text = t.getText().length() > 0 ? t.getText().toString()
                    : t.getHint() != null ? "(" + t.getHint() + ")" : null;
            if (v instanceof EditText && text != null) text = "[" + text + "]";
        }
        if (indent != null) {
            String id = v.getId() != View.NO_ID ? " id:" + name(v.getId()) : "";
            System.out.println(indent + v.getClass().getSimpleName() + id + (text != null ? " \"" + text + "\"" : ""));
        } else if (text != null && !text.isBlank()) {
            System.out.println(text.replace('\n', ' '));
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), indent == null ? null : indent + "  ");
    }

    private void save(View root, int n) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (n < 0) return;
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        File f = new File(dir, String.format("%02d%s-%s.png", screen, n > 0 ? "-window" + n : "", current().getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[png] " + f.getAbsolutePath());
    }

    /** The screen's window, then every dialog's (the topmost last) and a popup's while they show. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(current().getWindow().getDecorView());
        for (Dialog dialog : dialogs()) roots.add(dialog.getWindow().getDecorView());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView().getRootView());
        return roots;
    }

    /** The dialogs of the screen shown that show, the topmost last. */
    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c == current()) shown.add(d);
        }
        return shown;
    }

    /** The view TARGET names; N:TARGET names the Nth of several (a popup's first, then the dialogs', topmost first, then the screen's). */
    private View find(String target) {
        List<View> roots = roots();
        Collections.reverse(roots);
        List<View> found = new ArrayList<>();
        for (View root : roots) search(root, target, found);
        int nth = 1;
        if (found.isEmpty() && target.matches("\\d+:.+")) {
            nth = Integer.parseInt(target.substring(0, target.indexOf(':')));
            for (View root : roots) search(root, target.substring(target.indexOf(':') + 1), found);
        }
        if (found.size() < Math.max(nth, 1))
            throw new IllegalArgumentException("nothing on screen matches " + target + (found.isEmpty() ? "" : " (" + found.size() + " match)"));
        return found.get(Math.max(nth, 1) - 1);
    }

    private void search(View v, String target, List<View> found) {
        if (!v.isShown() || !seen(v)) return;
        if (target.startsWith("id:") ? target.equals("id:" + name(v.getId()))
                : v instanceof TextView && (matches(((TextView) v).getText(), target) || matches(((TextView) v).getHint(), target)))
            found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) search(((ViewGroup) v).getChildAt(i), target, found);
    }

    /** The view, if a finger can reach it: enabled and on screen (scrolled to, not clipped away, not of zero size). */
    private static View reachable(String target, View v) {
        if (!v.isEnabled()) throw new IllegalArgumentException(target + " is disabled (" + v.getClass().getSimpleName() + ")");
        // brought into view as a finger's scroll brings it, then laid out
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
            throw new IllegalArgumentException(target + " is not on screen (" + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + ")");
        return v;
    }

    /** Whether the view has an area its parent shows, or would show scrolled (not a pager's other pages, not of zero size). */
    private static boolean seen(View v) {
        if (v.getWidth() == 0 || v.getHeight() == 0) return false;
        if (!(v.getParent() instanceof ViewGroup)) return true;
        ViewGroup g = (ViewGroup) v.getParent();
        return v.getRight() > g.getScrollX() && v.getLeft() < g.getScrollX() + g.getWidth() && (g.canScrollVertically(1)
                || g.canScrollVertically(-1) || v.getBottom() > g.getScrollY() && v.getTop() < g.getScrollY() + g.getHeight());
    }

    /** Whether an item view (not on screen) shows the text. */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && matches(((TextView) v).getText(), text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static boolean matches(CharSequence text, String target) {
        return text != null && text.toString().strip().equalsIgnoreCase(target.strip());
    }

    private String name(int id) {
        try {
            return id == View.NO_ID ? "" : current().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return Integer.toHexString(id);
        }
    }

    private static View clickable(View v) {
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null)
            if (x.isClickable() || x.hasOnClickListeners()) return x;
        return v;
    }

    /** The first view of the types after V in the screen's order (a field beside its label). */
    private View next(View v, Class<?>... types) {
        List<View> all = new ArrayList<>();
        collect(v.getRootView(), all);
        for (int i = all.indexOf(v) + 1; i < all.size(); i++)
            for (Class<?> type : types)
                if (type.isInstance(all.get(i)) && all.get(i).isShown()) return all.get(i);
        throw new IllegalArgumentException("no " + types[0].getSimpleName() + " after " + v);
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static <T extends View> T first(View v, Class<T> type) {
        List<View> all = new ArrayList<>();
        collect(v, all);
        for (View x : all) if (type.isInstance(x)) return type.cast(x);
        return null;
    }
}
