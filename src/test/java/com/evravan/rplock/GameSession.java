package com.evravan.rplock;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the client as the README's start does (the stand-in game with the mod's mixins applied by
 * Mixin) in a child JVM, feeds it commands on standard input and returns what it printed.
 */
public final class GameSession {
    private final List<String> jvmArgs = new ArrayList<>();
    private final List<String> gameArgs = new ArrayList<>();
    private final Path gameDir;

    private GameSession(String host, Path gameDir) {
        this.gameDir = gameDir;
        if (host != null) jvmArgs.add("-Drealityrp.host=" + host);
    }

    /** Lock on: the permitted host is localhost. */
    public static GameSession locked(Path gameDir) {
        return new GameSession("localhost", gameDir);
    }

    /** Lock off: no host set, the placeholder. */
    public static GameSession unlocked(Path gameDir) {
        return new GameSession(null, gameDir);
    }

    public static GameSession withHost(String host, Path gameDir) {
        return new GameSession(host, gameDir);
    }

    public GameSession jvm(String arg) {
        jvmArgs.add(arg);
        return this;
    }

    public GameSession args(String... args) {
        gameArgs.addAll(List.of(args));
        return this;
    }

    /** Runs the commands, one a line, and returns every line printed (standard output). */
    public Output run(String... commands) {
        String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classpath));
        command.addAll(jvmArgs);
        command.add("stubhost.Launch");
        command.addAll(List.of("--gameDir", gameDir.toString()));
        command.addAll(gameArgs);
        try {
            Path log = Files.createTempFile("game", ".log");
            Process process = new ProcessBuilder(command).redirectErrorStream(false)
                    .redirectOutput(log.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            process.getOutputStream().write((String.join("\n", commands) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
            process.getOutputStream().close();
            if (!process.waitFor(60, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new AssertionError("game did not end");
            }
            List<String> lines = Files.readAllLines(log, StandardCharsets.UTF_8);
            Files.delete(log);
            if (process.exitValue() != 0) throw new AssertionError("game failed (" + process.exitValue() + "):\n" + String.join("\n", lines));
            return new Output(lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** What the game printed, in order. */
    public record Output(List<String> lines) {
        public boolean has(String line) {
            return lines.contains(line);
        }

        public boolean hasContaining(String part) {
            return lines.stream().anyMatch(l -> l.contains(part));
        }

        public long count(String line) {
            return lines.stream().filter(line::equals).count();
        }

        /** The last "screen: ..." line, or null. */
        public String lastScreen() {
            String last = null;
            for (String l : lines) if (l.startsWith("screen: ")) last = l.substring(8);
            return last;
        }

        /** Lines after the n-th (1-based) occurrence of the marker line. */
        public Output after(String marker, int n) {
            int seen = 0;
            for (int i = 0; i < lines.size(); i++) {
                if (lines.get(i).equals(marker) && ++seen == n) return new Output(lines.subList(i + 1, lines.size()));
            }
            throw new AssertionError("no " + marker + " #" + n + " in:\n" + this);
        }

        @Override
        public String toString() {
            return String.join("\n", lines);
        }
    }
}
