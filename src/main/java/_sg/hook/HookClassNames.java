package _sg.hook;

/**
 * Not final, so the class name can be reassigned at run time.
 */
public class HookClassNames {
    // A native speed hook in the host. When this class is present, GameHelper leaves the speed to it.
    public static String CLASS_NAME = "_sg.hook.NativeSpeedHook";
}
