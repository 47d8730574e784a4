/*
 * Stand-in for the GL driver: a GL10 for runs without a GL context (Robolectric), so that the
 * game's renderer can be driven frame by frame. glGenTextures hands out distinct texture names;
 * every other call does nothing and returns 0, false or null. Calls are counted by name.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class StubGL10 implements InvocationHandler {
    private int nextTexture = 1;
    private final Map<String, Integer> calls = new HashMap<String, Integer>();

    /** A new stand-in GL. */
    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                new StubGL10());
    }

    /** How often the stand-in gl was called with this method name. */
    public static int count(GL10 gl, String method) {
        Integer n = ((StubGL10) Proxy.getInvocationHandler(gl)).calls.get(method);
        return n == null ? 0 : n;
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) {
                return proxy == args[0];
            }
            if (name.equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            return "StubGL10";
        }
        Integer n = calls.get(name);
        calls.put(name, n == null ? 1 : n + 1);
        if (name.equals("glGenTextures") && args.length == 3 && args[1] instanceof int[]) {
            int count = (Integer) args[0];
            int[] ids = (int[]) args[1];
            int offset = (Integer) args[2];
            for (int i = 0; i < count; i++) {
                ids[offset + i] = nextTexture++;
            }
            return null;
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        return null;
    }
}
