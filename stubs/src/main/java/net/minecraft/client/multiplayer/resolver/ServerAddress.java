/* Stand-in for the host's ServerAddress: a host and port parsed from "host[:port]" (IPv6 in brackets). */
package net.minecraft.client.multiplayer.resolver;

/**
 * Malformed input throws IllegalArgumentException here, whereas Minecraft's parseString returns
 * its invalid address instead.
 */
public final class ServerAddress {
    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static ServerAddress parseString(String text) {
        if (text == null) throw new IllegalArgumentException("no address");
        String s = text.trim();
        String host = s;
        int port = 25565;
        if (s.startsWith("[")) {
            int end = s.indexOf(']');
            if (end < 0) throw new IllegalArgumentException("bad address: " + text);
            host = s.substring(1, end);
            String rest = s.substring(end + 1);
            if (rest.startsWith(":")) port = Integer.parseInt(rest.substring(1));
        } else if (s.indexOf(':') >= 0 && s.indexOf(':') == s.lastIndexOf(':')) {
            host = s.substring(0, s.indexOf(':'));
            port = Integer.parseInt(s.substring(s.indexOf(':') + 1));
        }
        if (host.isEmpty() || port < 0 || port > 65535) throw new IllegalArgumentException("bad address: " + text);
        return new ServerAddress(host, port);
    }

    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
