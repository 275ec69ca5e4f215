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
        b frame = new b();
        frame.a = thisObject;
        frame.b = args;
        for (HookBase hook : hooks.getOrDefault(method, new ArrayList<>())) hook.onHook(frame);
        return method.invoke(frame.a, frame.b);
    }

    // The call frame: a is the receiver, b the arguments.
    public static class b {
        public Object a;
        public Object[] b;
    }

    public static class d {
    }
}
