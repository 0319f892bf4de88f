/*
 * Keeps the phone's settings (app order, wallpaper, brightness, notification toggles, sounds, call
 * volume and privacy choices) in one lazily loaded singleton backed by a properties file under the
 * game's config folder. The first get() reads the file if it exists, repairs the app list against
 * DEFAULT_APPS and clamps every stored index into the range of its name array. Only moveApp and
 * setWallpaper write the file themselves; every other setter changes memory only, so callers must
 * call save() for those changes to persist. Read and write failures are logged and leave the
 * values in memory as they are.
 */
package com.evravan.rplock.phone;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persistent local state for the phone settings. Stored under the client config directory.
 */
public final class PhoneState {
    private static final Logger LOGGER = LoggerFactory.getLogger("RealityRPPhone");

    /**
     * Serves as both the initial app order and the allowlist for loaded ids, so an id not in this
     * list is dropped on load.
     */
    public static final List<String> DEFAULT_APPS = List.of(
            "phone", "messages", "contacts", "analytics", "bank", "dispatch",
            "shop", "pharmacy", "jobs", "id", "map", "settings");

    /**
     * The wallpaper field is an index into this array, kept within 0..length-1 (0..5) on load and
     * in setWallpaper.
     */
    public static final String[] WALLPAPER_NAMES = {
            "Vice Sunset", "Leonida Neon", "Palm Midnight",
            "Ocean Drive", "Synthwave Grid", "Obsidian Carbon"
    };

    /**
     * The ringtone and notificationSound fields are indices into these arrays and wrap around when
     * cycled.
     */
    public static final String[] RINGTONES = {"Vice Tone", "Leonida Pulse", "Miami Bell", "Classic"};
    public static final String[] NOTIFICATION_SOUNDS = {"Neon Ping", "Pop", "Chime"};
    public static final String[] VISIBILITY = {"Everyone", "Contacts", "Nobody"};

    /**
     * Created eagerly, but its fields hold defaults until the first get() loads the file.
     */
    private static final PhoneState INSTANCE = new PhoneState();

    /**
     * A mutable copy is needed because DEFAULT_APPS comes from List.of and cannot be reordered.
     */
    private final List<String> apps = new ArrayList<>(DEFAULT_APPS);
    private int wallpaper = 0;
    private int brightness = 100; // 30..100

    private boolean notifications = true;
    private boolean notifyMessages = true;
    private boolean notifyCalls = true;
    private boolean notifySounds = true;
    private int ringtone = 0;
    private int notificationSound = 0;
    private int callVolume = 80; // 0..100

    private boolean hideNumber = false;
    private boolean contactsOnly = false;
    private int visibility = 0;

    /**
     * Set before the file is read, so a missing or unreadable file is never retried and the
     * defaults stay for the session.
     */
    private boolean loaded = false;

    private PhoneState() {
    }

    public static PhoneState get() {
        INSTANCE.ensureLoaded();
        return INSTANCE;
    }

    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        Properties properties = new Properties();
        Path file = file();
        if (file != null && Files.exists(file)) {
            try (InputStream input = Files.newInputStream(file)) {
                properties.load(input);
                String savedApps = properties.getProperty("apps", "");
                if (!savedApps.isBlank()) {
                    // Saved ids keep their order and new defaults go to the end; for
                    // "bank,phone,,oldapp" the blank and "oldapp" are removed, leaving [bank,
                    // phone], and then messages, contacts and the other missing defaults are
                    // appended in DEFAULT_APPS order.
                    List<String> saved = new ArrayList<>(Arrays.asList(savedApps.split(",")));
                    saved.replaceAll(String::trim);
                    // Remove blanks and apps no longer present, then append any new defaults.
                    saved.removeIf(id -> id.isBlank() || !DEFAULT_APPS.contains(id));
                    for (String id : DEFAULT_APPS) {
                        if (!saved.contains(id)) {
                            saved.add(id);
                        }
                    }
                    apps.clear();
                    apps.addAll(saved);
                }
                // A hand-edited out-of-range value such as wallpaper=9 is clamped to 5, and a
                // non-numeric value falls back to the default through parse.
                wallpaper = clampInt(parse(properties, "wallpaper", 0), 0, WALLPAPER_NAMES.length - 1);
                brightness = clampInt(parse(properties, "brightness", 100), 30, 100);
                notifications = bool(properties, "notifications", true);
                notifyMessages = bool(properties, "notifyMessages", true);
                notifyCalls = bool(properties, "notifyCalls", true);
                notifySounds = bool(properties, "notifySounds", true);
                ringtone = clampInt(parse(properties, "ringtone", 0), 0, RINGTONES.length - 1);
                notificationSound = clampInt(parse(properties, "notificationSound", 0), 0, NOTIFICATION_SOUNDS.length - 1);
                callVolume = clampInt(parse(properties, "callVolume", 80), 0, 100);
                hideNumber = bool(properties, "hideNumber", false);
                contactsOnly = bool(properties, "contactsOnly", false);
                visibility = clampInt(parse(properties, "visibility", 0), 0, VISIBILITY.length - 1);
            } catch (Exception exception) {
                LOGGER.warn("Could not read phone settings: {}", exception.getMessage());
            }
        }
    }

    /**
     * Rewrites the whole file from the current fields on every call, and does nothing when no game
     * directory is available.
     */
    public void save() {
        Path file = file();
        if (file == null) {
            return;
        }
        Properties properties = new Properties();
        properties.setProperty("apps", String.join(",", apps));
        properties.setProperty("wallpaper", String.valueOf(wallpaper));
        properties.setProperty("brightness", String.valueOf(brightness));
        properties.setProperty("notifications", String.valueOf(notifications));
        properties.setProperty("notifyMessages", String.valueOf(notifyMessages));
        properties.setProperty("notifyCalls", String.valueOf(notifyCalls));
        properties.setProperty("notifySounds", String.valueOf(notifySounds));
        properties.setProperty("ringtone", String.valueOf(ringtone));
        properties.setProperty("notificationSound", String.valueOf(notificationSound));
        properties.setProperty("callVolume", String.valueOf(callVolume));
        properties.setProperty("hideNumber", String.valueOf(hideNumber));
        properties.setProperty("contactsOnly", String.valueOf(contactsOnly));
        properties.setProperty("visibility", String.valueOf(visibility));
        try {
            // The config folder may not exist yet on a fresh install, so it is created before the
            // stream opens.
            Files.createDirectories(file.getParent());
            try (OutputStream output = Files.newOutputStream(file)) {
                properties.store(output, "RealityRP phone preferences");
            }
        } catch (Exception exception) {
            LOGGER.warn("Could not write phone settings: {}", exception.getMessage());
        }
    }

    /**
     * Returns null when the client or its game directory is not available, and both loading and
     * saving treat null as nothing to do.
     */
    private static Path file() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.gameDirectory == null) {
            return null;
        }
        return minecraft.gameDirectory.toPath().resolve("config").resolve("realityrp-phone.properties");
    }

    /**
     * A missing key parses the fallback's own text, and unparsable text such as "abc" returns the
     * fallback.
     */
    private static int parse(Properties properties, String key, int fallback) {
        try {
            return Integer.parseInt(properties.getProperty(key, String.valueOf(fallback)).trim());
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any case, so a stored "yes" reads as false
     * even when the fallback is true.
     */
    private static boolean bool(Properties properties, String key, boolean fallback) {
        return Boolean.parseBoolean(properties.getProperty(key, String.valueOf(fallback)).trim());
    }

    /**
     * The upper bound is applied first and the lower bound last, so clampInt(10, 30, 100) gives 30
     * and clampInt(120, 30, 100) gives 100.
     */
    private static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returns the live list, so changes made through it are seen here but reach the file only when
     * save() is called.
     */
    public List<String> getApps() {
        return apps;
    }

    /**
     * Out-of-range or equal indices are ignored; otherwise the entry is removed and reinserted, so
     * moving 0 to 2 in [a, b, c] gives [b, c, a], and the new order is saved at once.
     */
    public void moveApp(int from, int to) {
        if (from < 0 || from >= apps.size() || to < 0 || to >= apps.size() || from == to) {
            return;
        }
        String id = apps.remove(from);
        apps.add(to, id);
        save();
    }

    public int getWallpaper() {
        return wallpaper;
    }

    /**
     * Clamps the index and then writes the file immediately, unlike the other setters.
     */
    public void setWallpaper(int wallpaper) {
        this.wallpaper = clampInt(wallpaper, 0, WALLPAPER_NAMES.length - 1);
        save();
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * Clamped to the 30..100 range but not saved.
     */
    public void setBrightness(int brightness) {
        this.brightness = clampInt(brightness, 30, 100);
    }

    public boolean isNotifications() {
        return notifications;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    public boolean isNotifyMessages() {
        return notifyMessages;
    }

    public void setNotifyMessages(boolean notifyMessages) {
        this.notifyMessages = notifyMessages;
    }

    public boolean isNotifyCalls() {
        return notifyCalls;
    }

    public void setNotifyCalls(boolean notifyCalls) {
        this.notifyCalls = notifyCalls;
    }

    public boolean isNotifySounds() {
        return notifySounds;
    }

    public void setNotifySounds(boolean notifySounds) {
        this.notifySounds = notifySounds;
    }

    public int getRingtone() {
        return ringtone;
    }

    /**
     * Wraps to the first entry, so ringtone 3 becomes 0 with four ringtones; the change is not
     * saved.
     */
    public void cycleRingtone() {
        ringtone = (ringtone + 1) % RINGTONES.length;
    }

    public int getNotificationSound() {
        return notificationSound;
    }

    /**
     * With three sounds, index 2 wraps back to 0.
     */
    public void cycleNotificationSound() {
        notificationSound = (notificationSound + 1) % NOTIFICATION_SOUNDS.length;
    }

    public int getCallVolume() {
        return callVolume;
    }

    /**
     * Clamped to 0..100, so -5 becomes 0; not saved.
     */
    public void setCallVolume(int callVolume) {
        this.callVolume = clampInt(callVolume, 0, 100);
    }

    public boolean isHideNumber() {
        return hideNumber;
    }

    public void setHideNumber(boolean hideNumber) {
        this.hideNumber = hideNumber;
    }

    public boolean isContactsOnly() {
        return contactsOnly;
    }

    public void setContactsOnly(boolean contactsOnly) {
        this.contactsOnly = contactsOnly;
    }

    public int getVisibility() {
        return visibility;
    }

    /**
     * Steps through Everyone, Contacts and Nobody and then back to Everyone; not saved.
     */
    public void cycleVisibility() {
        visibility = (visibility + 1) % VISIBILITY.length;
    }
}
