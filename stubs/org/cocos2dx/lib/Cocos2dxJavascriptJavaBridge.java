// Stand-in for the Cocos2d-x engine's script bridge: there is no script engine here, so each script it is
// given to evaluate is kept, in order.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new ArrayList<>();

    public static void evalString(String script) {
        scripts.add(script);
    }
}
