/*
 * Holds one process-wide boolean flag, false until something assigns it.
 */
package _sg.timing;

public class HookFlags {
    public static boolean enabled;
}
