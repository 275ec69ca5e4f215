/*
 * Base class whose onHook receives a Pine call frame; by default it does nothing.
 */
package _sg.hook;

import java.lang.reflect.InvocationTargetException;

import top.canyie.pine.Pine;

public abstract class HookBase {



    public void onHook(Pine.CallFrame callFrame) throws IllegalAccessException, InvocationTargetException {

    }

    public class HookParam {
        public HookParam(Pine.d ci) {

        }
    }


}
