/*
 * Replays a game file step by step against the real activity. Each JSON line goes through
 * AppActivity.postMessageToNative, and answer() turns each other line into a reflective call on
 * whichever callback the LD stub kept from its views. After every step the main looper is drained
 * so posted work runs, and two counters print only the scripts and toasts added since the previous
 * step. Both lists are fetched once before the loop and indexed by those counters afterwards.
 */
package org.cocos2dx.javascript.sdk.bzhd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import com.ld.sdk.LdSdkManger;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: launches SDKAppActivity and plays the file named by -Dgame, a line a step. A JSON line is the game
 * script's message; any other line is the player's answer at the open LD view: a callback name and its arguments.
 * Prints each script the engine is sent and each toast.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(SDKAppActivity.class).setup();
        List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // These count the entries already printed, so each step prints only what it added.
        int scriptsShown = 0, toastsShown = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("game")))) {
            // Blank lines are skipped without draining the looper or printing anything.
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            // The test is on the untrimmed line, so an indented JSON line is taken as an answer,
            // not a message.
            if (line.startsWith("{")) {
                AppActivity.postMessageToNative(line);
            } else {
                // The line is split on runs of spaces, so "loginSuccess p1 1700000000 s1" gives
                // the name loginSuccess and three arguments.
                answer(line.trim().split(" +"));
            }
            // postMessageToNative and the SDK post their work to the main looper, so nothing shows
            // up in the lists until it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            while (scriptsShown < scripts.size()) {
                System.out.println("  script: " + scripts.get(scriptsShown++));
            }
            while (toastsShown < toasts.size()) {
                // The toast's text is read from the shadow's private field "text" by reflection.
                System.out.println("  toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown++)), "text"));
            }
        }
    }

    /**
     * Tries the login, pay and exit callbacks in that order and invokes the first method of the
     * callback's first interface whose name matches words[0]. Parameters typed int are parsed with
     * Integer.valueOf and all others get the word as a String, so "onFinish 0 bye" calls
     * onFinish(0, "bye"). Extra words are ignored. Too few words throw
     * ArrayIndexOutOfBoundsException, and a non-number for an int throws NumberFormatException.
     */
    private static void answer(String[] words) throws Exception {
        LdSdkManger ld = LdSdkManger.getInstance();
        for (Object view : new Object[] {ld.loginCallBack, ld.payCallback, ld.exitCallBack}) {
            // A view that was never opened has a null callback and gets an empty array, so it is
            // skipped.
            for (Method m : view == null ? new Method[0] : view.getClass().getInterfaces()[0].getMethods()) {
                if (m.getName().equals(words[0])) {
                    Object[] args = new Object[m.getParameterCount()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = m.getParameterTypes()[i] == int.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
                    }
                    m.invoke(view, args);
                    return;
                }
            }
        }
        System.out.println("  no open LD view answers " + words[0]);
    }
}
