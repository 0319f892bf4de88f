// Part of the stand-in host: stands in for the mod loader's game class loader. It loads the game
// and mod classes itself, child-first, through the Mixin transformer; all else comes from the parent.
package stubhost;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public class TransformingClassLoader extends ClassLoader {

    static {
        registerAsParallelCapable();
    }

    /**
     * Which classes this loader defines is decided by package name alone; Fabric's Knot loader
     * instead decides by the jar or directory a class comes from.
     */
    private static final String[] OWN_PACKAGES = {"net.minecraft.", "com.mojang.", "com.evravan."};

    private static volatile TransformingClassLoader instance;
    private static volatile Throwable transformFailure;

    private final IMixinTransformer transformer;

    public TransformingClassLoader(ClassLoader parent) {
        super("stubhost-game", parent);
        this.transformer = ((StubMixinService) MixinService.getService()).transformer();
        instance = this;
    }

    /** The loader last created, or null before the start makes one. */
    public static TransformingClassLoader instance() {
        return instance;
    }

    /** The first error the Mixin transformer threw, or null. */
    public static Throwable transformFailure() {
        return transformFailure;
    }

    static boolean isOwn(String name) {
        for (String prefix : OWN_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isOwn(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = findClass(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (!isOwn(name)) {
            throw new ClassNotFoundException(name);
        }
        byte[] bytes;
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        try {
            bytes = transformer.transformClassBytes(name, name, bytes);
        } catch (RuntimeException | Error e) {
            if (transformFailure == null) {
                transformFailure = e;
            }
            System.err.println("stubhost: Mixin failed while transforming " + name + ": " + e);
            throw e;
        }
        return defineClass(name, bytes, 0, bytes.length);
    }
}
