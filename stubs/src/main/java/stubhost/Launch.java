// Part of the stand-in host: stands in for the mod loader's start-up. It sets up Mixin, reads the
// mods' fabric.mod.json files, runs their client entrypoints and then the stand-in game's main.
package stubhost;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launch {

    private static final String GAME_MAIN = "net.minecraft.client.main.Main";

    private Launch() {}

    public static void main(String[] args) {
        try {
            run(args);
        } catch (Throwable t) {
            fail(t);
        }
        if (TransformingClassLoader.transformFailure() != null) {
            fail(TransformingClassLoader.transformFailure());
        }
        endStrayThreads();
    }

    private static void run(String[] args) throws Throwable {
        ClassLoader parent = Launch.class.getClassLoader();

        MixinBootstrap.init();
        Mixins.registerErrorHandlerClass(StubMixinService.FailOnError.class.getName());
        List<String> entrypoints = new ArrayList<>();
        Enumeration<URL> modFiles = parent.getResources("fabric.mod.json");
        while (modFiles.hasMoreElements()) {
            readModFile(modFiles.nextElement(), entrypoints);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        StubMixinService.enterPhase(MixinEnvironment.Phase.DEFAULT);

        TransformingClassLoader loader = new TransformingClassLoader(parent);
        Thread.currentThread().setContextClassLoader(loader);

        // Only "client" entrypoints run, each built through its public no-argument constructor
        // with any "adapter" ignored; Fabric Loader also runs "main" entrypoints first and builds
        // entrypoints through the named language adapter.
        for (String name : entrypoints) {
            Object entry = loader.loadClass(name).getDeclaredConstructor().newInstance();
            ((ClientModInitializer) entry).onInitializeClient();
        }

        Method gameMain = loader.loadClass(GAME_MAIN).getMethod("main", String[].class);
        try {
            gameMain.invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Adds the mod's mixin configs and collects its client entrypoint class names. */
    private static void readModFile(URL url, List<String> entrypoints) throws Exception {
        JsonObject mod;
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            mod = new JsonParser().parse(in).getAsJsonObject();
        }
        if (mod.has("mixins")) {
            for (JsonElement e : mod.getAsJsonArray("mixins")) {
                // an entry is a config name, or {"config": name, "environment": side}
                if (e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    String env = o.has("environment") ? o.get("environment").getAsString() : "*";
                    if (env.equals("*") || env.equals("client")) {
                        Mixins.addConfiguration(o.get("config").getAsString());
                    }
                } else {
                    Mixins.addConfiguration(e.getAsString());
                }
            }
        }
        JsonObject points = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : null;
        if (points != null && points.has("client")) {
            for (JsonElement e : points.getAsJsonArray("client")) {
                // an entry is a class name, or {"value": name, "adapter": ...}
                String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                // Fabric Loader accepts Class::member references as entrypoints; this stub rejects
                // them outright and aborts the start.
                if (name.contains("::")) {
                    throw new IllegalArgumentException("entrypoint members are not supported here: " + name);
                }
                entrypoints.add(name);
            }
        }
    }

    private static void fail(Throwable t) {
        Throwable mixin = TransformingClassLoader.transformFailure();
        System.err.println();
        if (mixin != null) {
            System.err.println("stubhost: FAILED: a mixin could not be applied");
            mixin.printStackTrace();
            if (t != mixin) {
                System.err.println("stubhost: which then caused:");
                t.printStackTrace();
            }
        } else {
            System.err.println("stubhost: FAILED: " + t);
            t.printStackTrace();
        }
        System.err.flush();
        System.exit(1);
    }

    /** The game has returned; end the JVM only if threads it left behind would keep it alive. */
    private static void endStrayThreads() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t != Thread.currentThread() && t.isAlive() && !t.isDaemon()
                    && !t.getName().equals("DestroyJavaVM")) {
                System.out.flush();
                System.exit(0);
            }
        }
    }
}
