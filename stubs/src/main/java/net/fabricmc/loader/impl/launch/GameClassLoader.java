// Stand-in for Fabric Loader (not served here): one class loader per game instance.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Set;

/**
 * Defines the stand-in game (all of stubs/ except this package) and the mod from bytes passed
 * through the Mixin transformer, so each instance has its own classes and statics. Libraries and
 * this package come from the parent (the application class loader).
 */
public final class GameClassLoader extends ClassLoader {
    static volatile GameClassLoader last;
    final URLClassLoader files;
    final boolean client;
    final Set<String> clientConfigs;

    GameClassLoader(URL[] urls, boolean client, Set<String> clientConfigs) {
        super("game-" + (client ? "client" : "server"), GameClassLoader.class.getClassLoader());
        this.files = new URLClassLoader(urls, null);
        this.client = client;
        this.clientConfigs = clientConfigs;
        last = this;
    }

    /** The untransformed bytes of a game or mod class, or null when it isn't one. */
    byte[] rawBytes(String name) {
        String path = name.replace('.', '/');
        if (path.startsWith("net/fabricmc/loader/impl/launch/")) return null;
        URL url = files.findResource(path + ".class");
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] b = rawBytes(name);
                b = b != null ? MixinService.transform(this, name, b)
                        : name.startsWith("java.") ? null : MixinService.generate(this, name);
                if (b == null) return super.loadClass(name, resolve);
                c = defineClass(name, b, 0, b.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected URL findResource(String name) {
        return files.findResource(name);
    }

    @Override
    protected Enumeration<URL> findResources(String name) throws IOException {
        return files.findResources(name);
    }
}
