// Stand-in for the device's OpenGL ES context (GL10 and GL11), which a JVM host such as
// Robolectric does not have: it draws nothing, hands out texture and buffer names, and answers
// the limits and strings that myGL asks for. Every other call returns a default value.
package app.platform.tools;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class standInGL
{
	public static GL10 newGL()
	{
		final int[]		nextName = { 1 };

		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) ->
		{
			String		name = method.getName();
			Class<?>	type = method.getReturnType();

			if ((name.equals("glGenTextures") || name.equals("glGenBuffers")) && args[1] instanceof int[])
			{
				int[]	names = (int[]) args[1];

				for (int i = 0; i < (Integer) args[0]; i++)
					names[(Integer) args[2] + i] = nextName[0]++;
			}
			else
				if (name.equals("glGetIntegerv") && args[1] instanceof int[])
					((int[]) args[1])[(Integer) args[2]] = ((Integer) args[0] == GL10.GL_MAX_TEXTURE_SIZE) ? 4096 : 0;
			if (name.equals("glGetString"))
				return "";
			if (name.equals("toString"))
				return "standInGL";
			if (name.equals("hashCode"))
				return System.identityHashCode(proxy);
			if (name.equals("equals"))
				return proxy == args[0];
			if (type == boolean.class)
				return false;
			if (type == int.class)
				return 0;
			if (type == float.class)
				return 0.0f;
			return null;
		});
	}
}
