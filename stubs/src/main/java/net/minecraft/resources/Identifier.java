/* Stand-in for the host's Identifier: a "namespace:path" resource name. */
package net.minecraft.resources;

/**
 * Only the path is exposed here, whereas Minecraft's Identifier also has getNamespace and parsing
 * from a "namespace:path" string.
 */
public final class Identifier {
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = check(namespace, "namespace", false);
        this.path = check(path, "path", true);
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public String getPath() {
        return path;
    }

    // Allowed: a-z 0-9 _ . - (and / in paths).
    private static String check(String s, String what, boolean slashAllowed) {
        if (s == null || s.isEmpty()) throw new IllegalArgumentException("Empty " + what);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-'
                    || (slashAllowed && c == '/');
            if (!ok) throw new IllegalArgumentException("Non [a-z0-9/._-] character in " + what + ": " + s);
        }
        return s;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
