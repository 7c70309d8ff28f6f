// Stand-in for Fabric Loader (not served here): the Mixin service for game instances.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.CompatibilityLevel;
import org.spongepowered.asm.mixin.extensibility.IMixinConfig;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IMixinServiceBootstrap;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

/** Found by Mixin through META-INF/services; serves classes and bytes of the current game instance. */
public final class MixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    /**
     * Fabric Loader has one game class loader per JVM, while here each instance has its own, so
     * lookups use the loader set for the current transform on this thread, else the newest
     * instance.
     */
    private static final ThreadLocal<GameClassLoader> CURRENT = new ThreadLocal<>();
    private static IMixinTransformerFactory factory;
    private static IMixinTransformer transformer;
    private static List<Object> configs; // the transformer's selected configs (Mixin keeps one list per JVM)

    static GameClassLoader loader() {
        GameClassLoader l = CURRENT.get();
        return l != null ? l : GameClassLoader.last;
    }

    static IMixinTransformer transformer() {
        if (transformer == null) transformer = factory.createTransformer();
        return transformer;
    }

    /** Applies the mixins to a class of `loader`; a server instance doesn't see client-only configs. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static synchronized byte[] transform(GameClassLoader loader, String name, byte[] bytes) {
        GameClassLoader before = CURRENT.get();
        CURRENT.set(loader);
        List<Object> hidden = new ArrayList<>();
        try {
            // Fabric Loader adds only its own side's mixin configs at startup; here all are added
            // once per JVM, so for a server instance the client-only ones are taken out of the
            // transformer's list for this one call and put back, re-sorted, afterwards.
            if (!loader.client) {
                if (configs == null) configs = (List<Object>) field(field(transformer(), "processor"), "configs");
                configs.removeIf(c -> loader.clientConfigs.contains(((IMixinConfig) c).getName()) && hidden.add(c));
            }
            return transformer().transformClass(MixinEnvironment.getCurrentEnvironment(), name, bytes);
        } finally {
            if (!hidden.isEmpty()) { configs.addAll(hidden); Collections.sort((List) configs); }
            CURRENT.set(before);
        }
    }

    static synchronized byte[] generate(GameClassLoader loader, String name) {
        return transformer == null ? null : transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
    }

    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override public String getName() { return "ParallelStandIn"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of("org.spongepowered.asm.launch.platform.MixinPlatformAgentDefault"); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public CompatibilityLevel getMaxCompatibilityLevel() { return CompatibilityLevel.JAVA_22; }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory f) factory = f;
        super.offer(internal);
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        InputStream in = loader() == null ? null : loader().getResourceAsStream(name);
        return in != null ? in : MixinService.class.getClassLoader().getResourceAsStream(name);
    }

    @Override public java.net.URL[] getClassPath() { return new java.net.URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        ClassLoader l = loader();
        return Class.forName(name, initialize, l != null ? l : MixinService.class.getClassLoader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, MixinService.class.getClassLoader());
    }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException { return getClassNode(name, runTransformers, 0); }

    /** Mixin classes are read here as bytes, never loaded as classes. */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        // This stub ignores runTransformers and always reads the untransformed bytes, falling back
        // to the launcher's class path, where Fabric Loader's service hands runTransformers on to
        // its launcher.
        byte[] b = loader() == null ? null : loader().rawBytes(name);
        if (b == null) {
            try (InputStream in = MixinService.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                b = in.readAllBytes();
            }
        }
        ClassNode node = new ClassNode();
        new ClassReader(b).accept(node, readerFlags);
        return node;
    }

    /** Mixin's service bootstrap (nothing to set up beyond naming the service). */
    public static final class Bootstrap implements IMixinServiceBootstrap {
        @Override public String getName() { return "ParallelStandIn"; }
        @Override public String getServiceClassName() { return MixinService.class.getName(); }
        @Override public void bootstrap() {}
    }

    /** Mixin's global properties, kept in a map. */
    public static final class Properties implements IGlobalPropertyService {
        private final Map<String, Object> values = new HashMap<>();
        record Key(String name) implements IPropertyKey {}

        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key) { return (T) values.get(((Key) key).name()); }
        @Override public void setProperty(IPropertyKey key, Object value) { values.put(((Key) key).name(), value); }
        @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key, T def) { return (T) values.getOrDefault(((Key) key).name(), def); }
        @Override public String getPropertyString(IPropertyKey key, String def) { Object v = values.get(((Key) key).name()); return v == null ? def : v.toString(); }
    }
}
