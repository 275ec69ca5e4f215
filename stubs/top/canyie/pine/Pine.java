// Stand-in for the Pine method-hooking engine (top.canyie.pine), which hooks methods in the Android
// runtime through native code that is not in this build. It keeps each hook it is given; fire plays
// a hooked call as the runtime would: the hooks run on a frame, then the method with its arguments.
package top.canyie.pine;

import _sg.hook.HookBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pine {
    public static final Map<Method, List<HookBase>> hooks = new HashMap<>();

    // Engine set-up: the runtime is not patched here, so there is nothing to prepare.
    public static void ensureInitialized() {
    }

    public static void hook(Method method, HookBase hook) {
        hooks.computeIfAbsent(method, m -> new ArrayList<>()).add(hook);
    }

    public static Object fire(Method method, Object thisObject, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        CallFrame frame = new CallFrame();
        frame.thisObject = thisObject;
        frame.args = args;
        for (HookBase hook : hooks.getOrDefault(method, new ArrayList<>())) hook.onHook(frame);
        // The method always runs after the hooks, so unlike Pine, a hook cannot skip it or replace
        // its result.
        return method.invoke(frame.thisObject, frame.args);
    }

    // The call frame: thisObject is the receiver, args the arguments.
    public static class CallFrame {
        public Object thisObject;
        public Object[] args;
    }

    public static class d {
    }
}
