/*
 * Hides a password field's real text once the field loses focus: observers receive the typed text,
 * and the field then shows a fixed bullet placeholder, so the shown length never reveals the
 * password length. The transformation installed on the EditText reports each edit and each masking
 * through one shared observable, which observers join through attachObserver.
 */
package com.lanvino.common.mdm;

import android.graphics.Rect;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import java.util.Observable;
import java.util.Observer;

public class EditTextMasker {
    public static final String FAKE_PASSWORD_STRING = "•••••";

    public class MaskerObservable extends Observable {
        private String mTag;
        public MaskerObservable(String tag) {
            this.mTag = tag;
        }

        /**
         * Observable only notifies after setChanged, so each fire method marks the change first;
         * here the unmasked text is passed as the update argument.
         */
        public void fireTextMasked(String text) {
            setChanged();
            notifyObservers(text);
        }

        /**
         * Passes no argument, so observers get null and can tell an edit from a masking; observers
         * also receive this observable in update and can read its tag.
         */
        public void fireTextChanged() {
            setChanged();
            notifyObservers();
        }

        public String getTag() {
            return mTag;
        }
    }

    private MaskerObservable mObservable;

    public EditTextMasker(String tag, EditText passwordEditText) {
        passwordEditText.setTransformationMethod(new FixedLengthPasswordTransformation());
        mObservable = new MaskerObservable(tag);
    }

    public void attachObserver(Observer observerToAdd) {
        mObservable.addObserver(observerToAdd);
    }
    public void detachObserver(Observer observerToDetach) {
        mObservable.deleteObserver(observerToDetach);
    }

    class FixedLengthPasswordTransformation extends PasswordTransformationMethod {
        @Override
        public void onTextChanged(CharSequence source, int start, int lengthBefore,
                                  int lengthAfter) {
            super.onTextChanged(source, start, lengthBefore, lengthAfter);

            mObservable.fireTextChanged();
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
                                   int direction, Rect previouslyFocusedRect) {
            super.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);

            if (!focused && view instanceof EditText) {
                EditText editText = (EditText) view;
                String text = editText.getText().toString();
                // Skips empty fields and fields already showing the placeholder, so observers
                // never receive the placeholder as if it were typed text; for example, leaving the
                // field twice masks it only once.
                if (text.isEmpty() || text.equals(FAKE_PASSWORD_STRING)) {
                    return;
                }

                // Observers get the real text before it is replaced, since reading the field after
                // setText would yield the placeholder.
                mObservable.fireTextMasked(editText.getText().toString());
                editText.setText(FAKE_PASSWORD_STRING);
            }
        }
    }
}
