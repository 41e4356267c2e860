/*
 * Stand-in for DEdit of the hz.dodo library, which can't be had: an EditText that opens and
 * closes the soft keyboard.
 */
package hz.dodo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DEdit extends EditText {

	/** type, fw and fh are the caller's kind of field and screen size; this stand-in needs none. */
	public DEdit(Context ctx, AttributeSet attrs, int type, int fw, int fh) {
		super(ctx, attrs);
	}

	public void showInput() {
		requestFocus();
		imm().showSoftInput(this, 0);
	}

	public void dismissInput() {
		imm().hideSoftInputFromWindow(getWindowToken(), 0);
	}

	private InputMethodManager imm() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
