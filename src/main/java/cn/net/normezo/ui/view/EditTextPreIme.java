/*
 * An EditText that reports the Back key and the cut, copy and paste menu actions to one optional
 * OnEventsListener. Back is seen in dispatchKeyEventPreIme before the input method consumes it.
 * Cut and copy still copy the selection to the clipboard and then report the selection bounds.
 * Paste is handed entirely to the listener. With no listener set, every event falls through to the
 * normal EditText behaviour.
 */
package cn.net.normezo.ui.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextPreIme extends EditText {
	/**
	 * Callbacks for the host, which handles the text actions itself. onCut and onCopy receive the
	 * selection bounds as they were before the copy ran, plus the widget's own Editable.
	 */
	public static interface OnEventsListener {
		public void onPaste();

		public void onCut(int selectedStart, int selectedEnd, Editable content);

		public void onBackPressed();
		
		public void onCopy(int selectionStart, int selectionEnd, Editable content);
	}

	private OnEventsListener listener;

	public void setOnEventsListener(OnEventsListener listener) {
		this.listener = listener;
	}

	public EditTextPreIme(Context context) {
		super(context);
	}

	public EditTextPreIme(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditTextPreIme(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fires only on key-up, so one Back press gives one callback, not two. The event still goes to
	 * super, so the keyboard's normal Back handling continues.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (listener != null) {
				listener.onBackPressed();
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		int selectionStart = 0, selectionEnd = 0;
		Editable content = null;
		switch (id) {
		// With a listener, cut only copies the selection. The text is not removed here, so any
		// deletion is up to onCut.
		case android.R.id.cut:
			if (listener != null) {
				selectionStart = getSelectionStart();
				selectionEnd = getSelectionEnd();
				content = getText();
				// Copying through super first puts the selected text on the clipboard before the
				// listener runs.
				super.onTextContextMenuItem(android.R.id.copy);
				listener.onCut(selectionStart, selectionEnd, content);
				return true;
			}
			break;
		case android.R.id.paste:
			// The listener fully replaces the default paste. Nothing is inserted by this widget
			// when one is set.
			if (listener != null) {
				listener.onPaste();
				return true;
			}
			break;
		case android.R.id.copy:
			if (listener != null) {
				selectionStart = getSelectionStart();
				selectionEnd = getSelectionEnd();
				content = getText();
				super.onTextContextMenuItem(id);
				listener.onCopy(selectionStart, selectionEnd, content);
				return true;
			}
			break;
		default:
			break;
		}
		// Reached for every other menu id, and for cut, copy and paste when no listener is set.
		return super.onTextContextMenuItem(id);
	}

}
