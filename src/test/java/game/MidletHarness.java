package game;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Minimal driver for a MIDlet running in-process in MicroEmulator 2.0.4 (Headless).
 *
 * One started MIDlet per JVM (see README: run each test class in its own fork).
 */
public final class MidletHarness {

    // Key codes of MicroEmulator's default and resizable devices
    // (org.microemu.device.impl.ButtonDetaultDeviceKeyCodes).
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;
    public static final int STAR = 42, POUND = 35;

    public static int digit(int d) { return '0' + d; }

    private static MIDlet midlet;
    private static volatile Throwable launcherError;

    private MidletHarness() {}

    // ------------------------------------------------------------------ start

    /**
     * Starts the MIDlet in Headless MicroEmulator (240x320 resizable device, in-memory RMS)
     * and waits until its startApp() has returned.
     *
     * @param appClassPath directory (or jar) holding the MIDlet classes and resources,
     *                     e.g. "target/classes"
     */
    public static synchronized MIDlet start(String appClassPath, final String midletClass, long timeoutMs) {
        if (midlet != null) throw new IllegalStateException("call stop() first");
        final MIDlet previous = MIDletBridge.getCurrentMIDlet();
        System.setProperty("java.awt.headless", "true");
        final String[] args = {
            "--appclasspath", appClassPath,
            "--resizableDevice", "240", "320",
            "--rms", "memory", // Headless already defaults to this; explicit for clarity
            midletClass };
        // Headless.main runs MIDlet.startApp() on the calling thread and returns after it:
        // run it in its own thread so a slow/blocking startApp can't hang the test.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Headless.main(args);
                } catch (Throwable e) {
                    launcherError = e;
                }
            }
        }, "headless-launcher");
        t.setDaemon(true);
        t.start();
        try {
            t.join(timeoutMs); // Headless.main returns right after MIDlet.startApp() returned
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (t.isAlive()) throw new AssertionError("startApp() did not return within " + timeoutMs + " ms");
        if (launcherError != null) throw new RuntimeException("Headless.main failed", launcherError);
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        // if the constructor or startApp() threw, MicroEmulator logged it and switched to its Launcher
        if (m == null || m == previous || !m.getClass().getName().equals(midletClass)) {
            throw new AssertionError("MIDlet " + midletClass + " failed to start (see MicroEmulator log); current MIDlet: " + m);
        }
        midlet = m;
        flushEvents(); // Display.setCurrent() is asynchronous: let the queued switch happen
        return midlet;
    }

    public static MIDlet midlet() {
        if (midlet == null) throw new IllegalStateException("not started");
        return midlet;
    }

    /** The MIDletClassLoader that loaded (and instrumented) the game. */
    public static ClassLoader loader() { return midlet().getClass().getClassLoader(); }

    public static MIDletAccess midletAccess() { return MIDletBridge.getMIDletAccess(midlet()); }

    public static DisplayAccess displayAccess() {
        DisplayAccess da = midletAccess().getDisplayAccess();
        if (da == null) throw new IllegalStateException("MIDlet has no Display (destroyed?)");
        return da;
    }

    public static Display display() { return displayAccess().getDisplay(); }

    public static Displayable current() { return displayAccess().getCurrent(); }

    /**
     * Destroys the MIDlet like the phone's end key (MIDlet.destroyApp(true) unless it already
     * called notifyDestroyed()), so that start() may be called again in this JVM.
     * The next start() gets a new MIDletClassLoader (fresh statics) and a fresh in-memory RMS.
     * Caveat: MicroEmulator only interrupts the old MIDlet's threads after
     * MIDletThread.graceTerminationPeriod (5 s); threads that ignore interrupts keep running.
     */
    public static synchronized void stop() {
        if (midlet == null) return;
        if (!isDestroyed()) {
            try {
                midletAccess().destroyApp(true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        midlet = null;
    }

    // ------------------------------------------------------------------ lifecycle

    /** True once the MIDlet called notifyDestroyed() or was destroyed by the emulator. */
    public static boolean isDestroyed() {
        return (Boolean) getField(midlet(), MIDlet.class, "destroyed")
            || MIDletBridge.getMIDletContext(midlet()) == null;
    }

    /** Like a phone being interrupted (incoming call): Canvas.hideNotify() then MIDlet.pauseApp(). */
    public static void interrupt() {
        hideNotify();
        pauseApp();
    }

    /** Back from the interruption: MIDlet.startApp() then Canvas.showNotify(). */
    public static void resume() {
        startApp();
        showNotify();
    }

    /** What MicroEmulator's Swing window does on iconify: MIDletAccess.pauseApp(). */
    public static void pauseApp() {
        onEventThread(new Runnable() { public void run() { midletAccess().pauseApp(); } });
    }

    /** What MicroEmulator's Swing window does on de-iconify: MIDletAccess.startApp(). */
    public static void startApp() {
        onEventThread(new Runnable() {
            public void run() {
                try {
                    midletAccess().startApp();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Calls Displayable.hideNotify(Display) (the emulator's own entry point) on the event thread. */
    public static void hideNotify() { notifyCurrent("hideNotify"); }

    public static void showNotify() { notifyCurrent("showNotify"); }

    private static void notifyCurrent(final String name) {
        onEventThread(new Runnable() {
            public void run() {
                Displayable d = current();
                if (d == null) return;
                invoke(d, Displayable.class, name, new Class<?>[] {Display.class}, display());
            }
        });
    }

    // ------------------------------------------------------------------ keys

    /**
     * Presses a key exactly like MicroEmulator's Swing skin does for a keyboard key or a click
     * on a phone button: J2SEInputMethod.buttonPressed(button, '\0'). The key event is then
     * delivered to Canvas.keyPressed on the emulator's event thread. Returns after it was handled.
     */
    public static void press(int keyCode) {
        inputMethod().buttonPressed(button(keyCode), '\0');
        if (!isDestroyed()) flushEvents();
    }

    /**
     * Releases a key (J2SEInputMethod.buttonReleased). The device has repeat events, so
     * MicroEmulator delivers keyReleased 50 ms later from a timer; this waits for it.
     */
    public static void release(int keyCode) {
        inputMethod().buttonReleased(button(keyCode), '\0');
        sleep(80);
        if (!isDestroyed()) flushEvents();
    }

    /** press + hold for holdMs + release. */
    public static void hold(int keyCode, long holdMs) {
        press(keyCode);
        sleep(holdMs);
        release(keyCode);
    }

    public static void tap(int keyCode) { hold(keyCode, 0); }

    /** Lower-level alternative: queue keyPressed straight on the Display, no input-method logic. */
    public static void rawPress(int keyCode) { displayAccess().keyPressed(keyCode); flushEvents(); }

    public static void rawRelease(int keyCode) { displayAccess().keyReleased(keyCode); flushEvents(); }

    private static J2SEInputMethod inputMethod() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    private static J2SEButton button(int keyCode) {
        Device dev = DeviceFactory.getDevice();
        for (Object o : dev.getButtons()) {
            J2SEButton b = (J2SEButton) o;
            if (b.getKeyCode() == keyCode) return b;
        }
        throw new IllegalArgumentException("device has no button with key code " + keyCode);
    }

    // ------------------------------------------------------------------ threads

    /** Runs r on the emulator event thread (Display.callSerially) and waits for it. */
    public static void onEventThread(final Runnable r) {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Throwable> err = new AtomicReference<Throwable>();
        display().callSerially(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    err.set(t);
                } finally {
                    done.countDown();
                }
            }
        });
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.await(20, TimeUnit.MILLISECONDS)) {
                // notifyDestroyed() cleans the Display and its event queue: r will never run
                if (isDestroyed()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("event thread stuck");
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (err.get() != null) throw new RuntimeException("on event thread", err.get());
    }

    /** Waits until every event queued so far (keys, repaints, callSerially) was processed. */
    public static void flushEvents() {
        onEventThread(new Runnable() { public void run() {} });
    }

    public static void waitUntil(String what, long timeoutMs, Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            try {
                if (Boolean.TRUE.equals(cond.call())) return;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for: " + what);
            sleep(10);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    // ------------------------------------------------------------------ reflection

    /** Loads a class through the MIDlet class loader (NOT the test class path). */
    public static Class<?> gameClass(String name) {
        try {
            return Class.forName(name, true, loader());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object readStatic(String className, String field) {
        return getField(null, gameClass(className), field);
    }

    public static void writeStatic(String className, String field, Object value) {
        try {
            Field f = findField(gameClass(className), field);
            f.set(null, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Reads an instance field (searches superclasses, ignores access modifiers). */
    public static Object read(Object target, String field) {
        return getField(target, target.getClass(), field);
    }

    /** Writes an instance field (a stated precondition, or a clock the test shortens). */
    public static void write(Object target, String field, Object value) {
        try {
            findField(target.getClass(), field).set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object callStatic(String className, String method, Object... args) {
        return invokeByName(null, gameClass(className), method, args);
    }

    public static Object call(Object target, String method, Object... args) {
        return invokeByName(target, target.getClass(), method, args);
    }

    private static Object getField(Object target, Class<?> c, String name) {
        try {
            return findField(c, name).get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field findField(Class<?> c, String name) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignore) {
                // try superclass
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + c.getName());
    }

    private static Object invoke(Object target, Class<?> c, String name, Class<?>[] types, Object... args) {
        try {
            Method m = c.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Picks the method by name and argument count (boxed primitives accepted). */
    private static Object invokeByName(Object target, Class<?> c, String name, Object... args) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (!m.getName().equals(name) || m.getParameterTypes().length != args.length) continue;
                if (target == null && !Modifier.isStatic(m.getModifiers())) continue;
                try {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                } catch (IllegalArgumentException wrongTypes) {
                    continue; // overload with other parameter types
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException("no method " + name + "/" + args.length + " in " + c.getName());
    }
}
