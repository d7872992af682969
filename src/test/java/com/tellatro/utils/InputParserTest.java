/*
 * Subclasses InputParser.StringInputParser with success and error callbacks that record what they
 * receive into seen, so each test can read what the parser reported. Empty and null input report
 * nothing, and other input throws PatternSyntaxException before either callback runs.
 * cannotClassify forwards to error with the cannot-classify message id, and dialog shows an
 * AlertDialog with the given title, the message formatted with its arguments and a neutral button
 * that runs the listener and dismisses the dialog.
 */
package com.tellatro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.tellatro.R;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/** The scanned-address parser as NewAddressActivity runs it. */
@RunWith(RobolectricTestRunner.class)
public class InputParserTest {

    /**
     * JUnit makes a fresh test instance for each test, so this list starts empty in every test.
     */
    private final List<String> seen = new ArrayList<>();

    private InputParser parser(String input) {
        return new InputParser.StringInputParser(input, StringDecoder.decode("~rw")) {
            @Override
            public void success(String address) {
                seen.add(address);
            }

            @Override
            public void error(int errorMessage, String... strings) {
                // Records the message id and only the first extra string, e.g. the id followed by
                // ":q".
                seen.add(errorMessage + ":" + strings[0]);
            }
        };
    }

    @Test
    public void emptyInputIsNeitherAcceptedNorRefused() {
        // Neither the empty string nor null reaches a callback; parse returns without reporting.
        parser("").parse();
        parser(null).parse();
        assertTrue(seen.isEmpty());
    }

    @Test
    public void otherInputStopsAtTheHiddenPatterns() {
        // The address pattern and the URI separator are keys, which read as themselves: no valid regex.
        assertThrows(PatternSyntaxException.class, () -> parser("1BgGZ9tcN4rm9KBzDn7KprQz87SZ26SAMH").parse());
        // Input starting with this prefix goes down the URI path and throws at its separator
        // pattern.
        assertThrows(PatternSyntaxException.class, () -> parser(StringDecoder.decode("tys") + "x").parse());
        // Both inputs threw before any callback, so nothing was recorded.
        assertTrue(seen.isEmpty());
    }

    @Test
    public void refusedInputShowsItsMessageInADialogWhoseButtonDismissesIt() {
        parser("x").cannotClassify("q");
        // cannotClassify passes its argument through as the first extra string of error.
        assertEquals(R.string.input_parser_cannot_classify + ":q", seen.get(0));

        // The androidx AlertDialog needs a themed context, so the app's theme is wrapped around
        // the application context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // An array lets the lambda set the flag while the variable stays effectively final.
        boolean[] clicked = {false};
        parser("x").dialog(context, (d, which) -> clicked[0] = true, R.string.button_scan,
                R.string.input_parser_cannot_classify, "q");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.button_scan),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(context.getString(R.string.input_parser_cannot_classify, "q"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling runs the dismissal the click posted, so isShowing is false by the time it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
    }
}
