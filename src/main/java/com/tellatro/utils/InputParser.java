/*
 * Classifies an entered string as a payment address and reports the result through callbacks: a
 * subclass of StringInputParser supplies success and error, and calling parse runs the checks.
 * Input starting with one of four decoded prefixes is split into two parts, and the text before a
 * second separator is checked. Depending on the prefix, that check is isValidBitcoinAddress for
 * the coin type, isValidEthAddress, or an IBAN check followed by conversion and isValidEthAddress.
 * Any other input must itself pass one of the address checks. dialog is a separate helper that
 * shows a one-button message.
 */
package com.tellatro.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tellatro.AppLogger;
import com.tellatro.R;
import com.tellatro.customview.DialogBuilder;
import com.telnenor.security.StringDecoder;

import java.util.Arrays;

public abstract class InputParser {
    private static final String TAG = InputParser.class.getSimpleName();

    public abstract void parse();

    public abstract void success(String address);

    public abstract void error(int errorMessage, String... strings);

    /**
     * Reports unclassifiable input through error, with a fixed message resource and the raw input
     * as its only format argument.
     */
    public void cannotClassify(String input) {
        error(R.string.input_parser_cannot_classify, input);

    }

    public void dialog(Context context, @Nullable DialogInterface.OnClickListener onClickListener, int title, int message, String... messageArgs) {
        DialogBuilder builder = new DialogBuilder(context);

        // A title of 0 means no title. The message resource is formatted with messageArgs as its
        // arguments, and onClickListener, which may be null, goes on the single dismiss button.
        if (title != 0) {
            builder.setTitle(title);
        }
        builder.setMessage(context.getString(message, (Object[]) messageArgs));
        builder.singleDismissButton(onClickListener);
        builder.show();
    }

    public abstract static class StringInputParser extends InputParser {
        private final String input;
        private final String coinType;

        public StringInputParser(String input, String coinType) {
            this.input = input;
            this.coinType = coinType;
        }

        @Override
        public void parse() {
            AppLogger.debug(TAG, StringDecoder.decode("tzp") + input);
            AppLogger.debug(TAG, StringDecoder.decode("tzq") + coinType);
            // Null or empty input returns without calling success or error, so the caller gets no
            // callback at all.
            if (TextUtils.isEmpty(input)) {
                return;
            }
            // a single part here falls through to the checks below
            if (input.startsWith(StringDecoder.decode("tzv"))) {
                // String.split takes a regular expression and drops trailing empty parts, so an
                // input that ends right after the separator yields only one part.
                String[] parts = input.split(StringDecoder.decode("~x{"));
                AppLogger.debug(TAG, StringDecoder.decode("tzt") + parts.length);
                AppLogger.debug(TAG, StringDecoder.decode("tzz") + Arrays.toString(parts));
                // Three or more parts also match neither branch and fall through to the later
                // prefix checks and the plain-address test.
                if (parts.length == 1) {
                    AppLogger.debug(TAG, StringDecoder.decode("tzw"));
                } else if (parts.length == 2) {
                    String radixPart = parts[1];
                    AppLogger.debug(TAG, StringDecoder.decode("tz{") + radixPart);

                    // Only the text before the first match of the second separator is taken as the
                    // address; anything after it is ignored.
                    String[] radixes = radixPart.split(StringDecoder.decode("tzu"));
                    String address = radixes[0];
                    AppLogger.debug(TAG, StringDecoder.decode("tyr") + address);

                    if (CommonUtils.INSTANCE.isValidBitcoinAddress(address, coinType)) {
                        success(address);
                        return;
                    } else {
                        cannotClassify(input);
                        return;
                    }
                }

            }
            // Unlike the first prefix, this prefix and the next two always return, so here an
            // input with three or more parts gets no callback.
            if (input.startsWith(StringDecoder.decode("tys"))) {
                String[] parts = input.split(StringDecoder.decode("~x{"));
                AppLogger.debug(TAG, StringDecoder.decode("tzt") + parts.length);
                if (parts.length == 1) {

                    AppLogger.debug(TAG, StringDecoder.decode("tzw"));
                    return;
                } else if (parts.length == 2) {
                    String address = parts[1].split(StringDecoder.decode("tzu"))[0];
                    if (CommonUtils.INSTANCE.isValidBitcoinAddress(address, coinType)) {
                        success(address);
                    } else {
                        cannotClassify(input);
                    }
                }
                return;

            }
            // This branch has the same shape as the one above, but the address goes to
            // isValidEthAddress, which does not take the coin type.
            if (input.startsWith(StringDecoder.decode("typ"))) {
                String[] parts = input.split(StringDecoder.decode("~x{"));
                if (parts.length == 1) {
                    AppLogger.debug(TAG, StringDecoder.decode("tyq"));
                    return;
                } else if (parts.length == 2) {
                    String radixPart = parts[1];
                    String[] radixes = radixPart.split(StringDecoder.decode("tzu"));
                    String address = radixes[0];
                    if (CommonUtils.INSTANCE.isValidEthAddress(address)) {
                        success(address);
                        return;

                    } else {
                        cannotClassify(input);
                        return;
                    }
                }
                return;


            }
            if (input.startsWith(StringDecoder.decode("tyv"))) {
                String[] parts = input.split(StringDecoder.decode("~x{"));
                if (parts.length == 1) {
                    AppLogger.debug(TAG, StringDecoder.decode("tyw"));
                    return;
                } else if (parts.length == 2) {
                    String requestPart = parts[1];
                    String[] requests = requestPart.split(StringDecoder.decode("tzu"));
                    String iban = requests[0];

                    // An IBAN that fails the mod-97 check reaches cannotClassify below. One that
                    // passes but whose converted address fails isValidEthAddress is rejected in
                    // the inner branch.
                    if (IBAN.validateIBAN(iban)) {
                        String address = IBAN.IBAN2Address(iban);
                        if (CommonUtils.INSTANCE.isValidEthAddress(address)) {
                            success(address);
                            return;
                        } else {
                            cannotClassify(input);
                            return;
                        }
                    }
                    cannotClassify(input);
                }
                return;
            }

            // This handles input with no matching prefix and first-prefix input that fell through.
            // It is accepted when either address check passes, and success gets the whole input
            // unchanged.
            boolean isValidEthAddress = CommonUtils.INSTANCE.isValidEthAddress(input);
            boolean isValidBtcAddress = CommonUtils.INSTANCE.isValidBitcoinAddress(input, coinType);

            if (isValidEthAddress || isValidBtcAddress) {
                success(input);
            } else {
                cannotClassify(input);
            }


        }
    }
}
