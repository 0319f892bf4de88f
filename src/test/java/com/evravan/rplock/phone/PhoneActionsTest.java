/*
 * Opens a RealityPhoneScreen on a client joined to localhost. Output is redirected only after
 * that, so joining and opening print nothing into the buffer. act sends action strings through the
 * private handleAction, while type and key go through charTyped and keyPressed. commands lists the
 * sent commands in order. Each case asserts the full list, so an action that should send nothing
 * is checked by its absence.
 */
package com.evravan.rplock.phone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.evravan.rplock.RealityPhoneScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The phone's actions (the strings its touch areas carry) and the exact server commands they
 * send, in a world joined on the stand-in client. Commands sent show as "command: ..." lines on
 * standard output, which each case captures.
 */
class PhoneActionsTest {
    /**
     * These are GLFW key codes for Enter, Escape and Backspace.
     */
    static final int ENTER = 257, ESCAPE = 256, BACKSPACE = 259;

    @TempDir
    Path dir;
    RealityPhoneScreen phone;
    PrintStream original;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeEach
    void openPhone() {
        Minecraft mc = new Minecraft(dir.toFile(), "Player");
        mc.joinServer(ServerAddress.parseString("localhost"));
        phone = new RealityPhoneScreen();
        mc.gui.setScreen(phone);
        original = System.out;
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void restoreOutput() {
        // Restoring the original stream keeps later cases from printing into this case's buffer.
        System.setOut(original);
    }

    /**
     * The private method is found by reflection and called once per action, in order. An exception
     * inside it fails the case wrapped in InvocationTargetException.
     */
    void act(String... actions) throws Exception {
        Method handleAction = RealityPhoneScreen.class.getDeclaredMethod("handleAction", String.class);
        handleAction.setAccessible(true);
        for (String action : actions) handleAction.invoke(phone, action);
    }

    void type(String text) {
        // Each code point becomes one character event with no modifiers.
        text.codePoints().forEach(c -> phone.charTyped(new CharacterEvent(c, 0)));
    }

    void key(int code) {
        phone.keyPressed(new KeyEvent(code, 0, 0));
    }

    List<String> commands() {
        // substring(9) removes the nine-character "command: " prefix.
        return printed.toString(StandardCharsets.UTF_8).lines()
                .filter(l -> l.startsWith("command: ")).map(l -> l.substring(9)).toList();
    }

    @Test
    void dialPadAddsTheDashCapsTheNumberAndCalls() throws Exception {
        // The first call has no number and sends nothing. Dialing 3051, removing the 1 and adding
        // 2 gives "305-2", with the dash after three digits.
        act("dial:call", "dial:3", "dial:0", "dial:5", "dial:1", "dial:back", "dial:2", "dial:call");
        // The number stays after the call. Of the eight 1s, only seven fit under the 11-digit cap,
        // giving "305-21111111".
        act("dial:1", "dial:1", "dial:1", "dial:1", "dial:1", "dial:1", "dial:1", "dial:1", "dial:call");
        assertEquals(List.of("call 305-2", "call 305-21111111"), commands());
    }

    @Test
    void messagesSendToTheNewRecipientThenInTheThread() throws Exception {
        // The dialed 305-1 becomes the recipient, and typing "2" into the focused recipient field
        // makes it 305-12.
        act("dial:3", "dial:0", "dial:5", "dial:1", "sms:new"); // the recipient starts as the dialed number
        type("2");
        act("send:newsms", "focus:smsBody");                   // no body yet: nothing is sent
        type("hi");
        // After the first message the phone stays in the thread, so Enter sends "again" to the
        // same number.
        act("send:newsms");
        type("again");
        key(ENTER);
        key(ENTER);                                            // empty draft: nothing is sent
        // Opening a thread sends "sms readall" before the "yo" message.
        act("sms:open:305-9");
        type("yo");
        key(ENTER);
        // dial:sms messages the dial pad's number, which is still 305-1.
        act("dial:sms");
        type("x");
        key(ENTER);
        assertEquals(List.of("sms 305-12 hi", "sms 305-12 again", "sms readall", "sms 305-9 yo", "sms 305-1 x"), commands());
    }

    @Test
    void formsSendContactsWireAndCallSpeechTrimmedAndCapped() throws Exception {
        act("contact:save", "contact:add");                    // a blank number is not saved
        // The spaces around the number are trimmed in the command.
        type(" 305-7 ");
        act("focus:contactName");
        type("Bob");
        key(ENTER);
        act("focus:wireTarget");
        type("305-7");
        act("send:wire", "focus:wireAmount");                  // no amount yet: nothing is sent
        type("1234567890123");                                 // 12 characters at most
        // Thirteen digits are typed but only twelve are kept. Backspace then leaves "12345678901".
        key(BACKSPACE);
        key(ENTER);
        act("focus:callSpeech");
        type("hello");
        // Escape removes focus but keeps "hello". The first send:callspeech sends it and the
        // second sends nothing.
        key(ESCAPE);
        assertFalse(phone.isTypingFocused());
        type("!");                                             // no field focused: not typed
        act("send:callspeech", "send:callspeech");
        assertEquals(List.of("contacts add 305-7 Bob", "bank transfer 305-7 12345678901", "c hello"), commands());
    }

    @Test
    void callAndContactCommandsKeepThePhoneOpenOthersCloseIt() throws Exception {
        Path saved = dir.resolve("config/realityrp-phone.properties"); // closing saves the phone state
        // None of these close the phone, so nothing is saved yet.
        act("cmdstay:phone buy water", "svc:phone job TAXI", "cmd:call 305-1", "cmd:answer", "cmd:hangup",
                "cmd:contacts remove 305-1");
        assertFalse(Files.exists(saved));
        // This 911 command closes the phone, and closing writes the state file.
        act("cmd:911 EMS Medical aid needed");
        assertTrue(Files.exists(saved));
        assertEquals(List.of("phone buy water", "phone job TAXI", "call 305-1", "answer", "hangup",
                "contacts remove 305-1", "911 EMS Medical aid needed"), commands());
    }

    @Test
    void privacyTogglesSendTheNewValue() throws Exception {
        // The shared state may already hold any values, so the expected commands are worked out
        // from it. Each toggle sends the new value, and toggling twice returns to the start.
        PhoneState state = PhoneState.get();
        String hidden = state.isHideNumber() ? "off" : "on";
        String contacts = state.isContactsOnly() ? "off" : "on";
        act("toggle:hideNumber", "toggle:contactsOnly", "toggle:hideNumber", "toggle:contactsOnly");
        assertEquals(List.of("phone privacy hidenumber " + hidden, "phone privacy contactsonly " + contacts,
                "phone privacy hidenumber " + (hidden.equals("on") ? "off" : "on"),
                "phone privacy contactsonly " + (contacts.equals("on") ? "off" : "on")), commands());
    }
}
