package com.prideto.wear.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of running the app under Robolectric, as Android would: it launches the manifest's
 * launcher activity, starts each activity the app asks for (with its intent), finishes and resumes them,
 * hands results back, and lets time pass on the main looper. It also plays the user (type, click, back)
 * and prints each screen it reaches (activity, visible texts) with a PNG of it.
 */
public class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** Results waiting for their caller to come to the front, as Android hands them. */
    private final java.util.Map<Activity, Object[]> pending = new java.util.HashMap<>();
    private final File shots;
    private int shotNo;
    private String lastScreen = "";

    public Host(File shots) {
        this.shots = shots;
        shots.mkdirs();
    }

    /** Starts the launcher activity the way the launcher does. */
    public Host launch() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent, -1);
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets ms of app time pass (real time passes too, for the network), following the app's intents. */
    public Host idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
        }
        return this;
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // The app asks from the screen in front; Robolectric keeps one queue of requests for results.
                int code = -1;
                Activity from = current();
                ShadowActivity.IntentForResult r = from == null ? null : shadowOf(from).peekNextStartedActivityForResult();
                if (r != null && r.intent == next) {
                    shadowOf(from).getNextStartedActivityForResult();
                    code = r.requestCode;
                }
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) && from != null) {
                    allow(from, code, next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
                } else {
                    startIfActivity(next, code);
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    int code = requestCodes.remove(i);
                    stack.remove(i);
                    ShadowActivity s = shadowOf(c.get());
                    if (top) c.pause().stop();
                    c.destroy();
                    if (code >= 0 && i > 0) {
                        Activity caller = stack.get(i - 1).get();
                        pending.put(caller, new Object[]{code, s.getResultCode(), s.getResultIntent()});
                    }
                    if (top && !stack.isEmpty()) {
                        Activity prev = current();
                        Object[] result = pending.remove(prev);
                        if (result != null) {
                            ReflectionHelpers.callInstanceMethod(Activity.class, prev, "onActivityResult",
                                    ReflectionHelpers.ClassParameter.from(int.class, result[0]),
                                    ReflectionHelpers.ClassParameter.from(int.class, result[1]),
                                    ReflectionHelpers.ClassParameter.from(Intent.class, result[2]));
                        }
                        stack.get(stack.size() - 1).restart().start().resume();
                    }
                    changed = true;
                    break;
                }
            }
        }
    }

    /** The system's permission dialog, where the user taps Allow. */
    private static void allow(Activity from, int requestCode, String[] names) {
        shadowOf(from.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        from.onRequestPermissionsResult(requestCode, names, results);
    }

    private void startIfActivity(Intent intent, int requestCode) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            intent = new Intent(intent).setPackage(app.getPackageName());
            android.content.pm.ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) {
                System.out.println("[host] no activity here for " + intent);
                return;
            }
            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        start(intent, requestCode);
    }

    /** The view with that id name, or else the shown, clickable text (buttons without ids), in the dialog first. */
    public View find(String idName) {
        Activity a = current();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        Dialog d = dialog();
        View v = d != null ? d.findViewById(id) : null;
        if (v == null) v = a.findViewById(id);
        if (v == null && id == 0 && d != null) v = withText(d.getWindow().getDecorView(), idName);
        if (v == null && id == 0) v = withText(a.getWindow().getDecorView(), idName);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    /** The last such view in the tree (a title with the same text comes first). */
    private static View withText(View v, String text) {
        if (!v.isShown()) return null;
        View found = v instanceof TextView && v.isClickable() && text.equals(((TextView) v).getText().toString()) ? v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) found = f;
            }
        }
        return found;
    }

    /** The dialog showing over the current screen, if any. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c == current() ? d : null;
    }

    public Host click(String idName) {
        find(idName).performClick();
        return idle(300);
    }

    public Host type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        return this;
    }

    public Host back() {
        current().onBackPressed();
        return idle(300);
    }

    /** Plays one user step: click:ID (or a button's text), text:ID=VALUE, scroll:ID (a list to its end), wait:MS, back. */
    public Host step(String step) {
        String s = step.trim();
        if (s.startsWith("click:")) return click(s.substring(6));
        if (s.startsWith("text:")) return type(s.substring(5, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        if (s.startsWith("wait:")) return idle(Long.parseLong(s.substring(5)));
        if (s.startsWith("scroll:")) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) find(s.substring(7));
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return idle(300);
        }
        if (s.equals("back")) return back();
        throw new IllegalArgumentException("unknown step " + s);
    }

    /** The visible texts of the current screen (its showing dialog included) and the latest toast. */
    public String texts() {
        StringBuilder sb = new StringBuilder();
        collect(current().getWindow().getDecorView(), sb);
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            sb.append(" | dialog:");
            collect(d.getWindow().getDecorView(), sb);
        }
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            sb.append(" | toast:");
            if (toast.getView() != null) collectAll(toast.getView(), sb);
            else sb.append(" [").append(ShadowToast.getTextOfLatestToast()).append(']');
        }
        return sb.toString().trim();
    }

    /** The latest toast's text, or null. */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        StringBuilder sb = new StringBuilder();
        collectAll(toast.getView(), sb);
        return sb.toString().trim();
    }

    private static void collectAll(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(' ').append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectAll(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) sb.append(" [").append(t.toString().trim().replace('\n', ' ')).append(']');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** Prints the screen (when it changed) and writes a PNG of it. */
    public Host screen() {
        Activity a = current();
        String line = a.getClass().getSimpleName() + ": " + texts();
        if (line.equals(lastScreen)) return this;
        lastScreen = line;
        System.out.println("[screen] " + line);
        View root = a.getWindow().getDecorView();
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File(shots, String.format("%02d-%s.png", ++shotNo, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("[screen] png " + f);
        return this;
    }
}
