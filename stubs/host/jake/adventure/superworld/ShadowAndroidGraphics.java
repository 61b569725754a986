package jake.adventure.superworld;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the phone's GL, which Robolectric lacks. A shadow of libGDX's AndroidGraphics whose
 * EGL check answers true, so the game view can be built; and GL, a GL20 (and the GL10 that
 * onSurfaceChanged and onDrawFrame take) that draws nothing but answers as a driver would. The host
 * hands it to libGDX with Gdx.graphics.setGL20 before create() runs.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    /** The GL20, which is the GL10 too. */
    public static final GL20 GL = (GL20) Proxy.newProxyInstance(ShadowAndroidGraphics.class.getClassLoader(),
            new Class<?>[] {GL20.class, GL10.class}, ShadowAndroidGraphics::answer);

    private static int handles;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    // Every GL call lands here. Objects get fresh handles, shaders compile and link, a phone's
    // limits are reported; other answers are 0, false or "" (a null name breaks ShaderProgram).
    private static synchronized Object answer(Object gl, Method m, Object[] a) {
        String name = m.getName();
        if (name.startsWith("glCreate") || name.matches("glGen(Buffer|Framebuffer|Renderbuffer|Texture)s?")) {
            if (m.getReturnType() == int.class) return ++handles;
            for (int i = 0; i < (int) a[0]; i++) ((IntBuffer) a[1]).put(i, ++handles);
        }
        else if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            ((IntBuffer) a[2]).put(0, 1);
        }
        else if (name.equals("glGetIntegerv")) {
            ((IntBuffer) a[1]).put(0, switch ((int) a[0]) {
                case GL20.GL_MAX_TEXTURE_SIZE -> 4096;
                case GL20.GL_MAX_TEXTURE_IMAGE_UNITS, GL20.GL_MAX_VERTEX_ATTRIBS -> 16;
                default -> 0;
            });
        }
        Class<?> r = m.getReturnType();
        return r == int.class ? 0 : r == boolean.class ? false : r == String.class ? "" : null;
    }
}
