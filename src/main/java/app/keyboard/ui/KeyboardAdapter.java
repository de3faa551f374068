/*
 * Binds a list of KeyItem to key views, registering a layout per view type in the constructor and
 * filling each key in a() according to its case. Every key gets a touch, a key and a click
 * listener on its tv_kb view. The delete keys, cases 3 and 4, get a KeyTouchListener in place of
 * the generic touch listener. The static accessors let that listener read and write the adapter's
 * timing fields, flags and handler. These are shared by all keys, so only one press is tracked at
 * a time.
 */
package app.keyboard.ui;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import c.c.a.a.a.i;

import app.client.core.keyboard.model.KeyItem;
import app.client.core.keyboard.util.KeyTextUtils;

import org.sopcast.android.R;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class KeyboardAdapter extends c.c.a.a.a.d_2<KeyItem, i> {

	public static final String TAG = "KeyBoardAdapter";

	public ScheduledExecutorService scheduler;
	public KeyPressListener touchListener;
	public KeyClickListener clickListener;
	public KeyOffsetListener deleteListener;
	/**
	 * Read only during binding, so the views show a change only after the keys are bound again.
	 */
	public boolean upperCase = false;
	public boolean numberMode = false;
	public boolean letterMode = false;
	public boolean symbolMode = false;
	/**
	 * downTime and upTime hold MotionEvent times in milliseconds, written through setDownTime and
	 * setUpTime.
	 */
	public long downTime;
	public long upTime;
	/**
	 * Press length in milliseconds at which isLongPressTimeout reports a long press; an exactly
	 * equal length counts.
	 */
	public long longPressTimeout = 500;
	public boolean longPressed = false;
	/**
	 * Stops a long press from firing onPress(true) more than once per press.
	 */
	public boolean longPressFired = false;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the adapter.
	 */
	public Handler handler = new Handler();

	public KeyboardAdapter(Context context, List<KeyItem> data, KeyOffsetListener deleteListener, KeyPressListener touchListener, KeyClickListener clickListener) {
		super(data);
		this.deleteListener = deleteListener;
		this.touchListener = touchListener;
		this.clickListener = clickListener;

		// item view type -> key layout
		e(0, R.layout.item_keyboard_num);
		e(9, R.layout.item_keyboard_img_num);

		e(7, R.layout.item_keyboard_alphabet_a);
		e(8, R.layout.item_keyboard_char_big);
		e(6, R.layout.item_keyboard_alphabet_normal);
		e(1, R.layout.item_keyboard_alphabet_normal);

		e(2, R.layout.item_keyboard_alphabet_a);
		e(5, R.layout.item_keyboard_img_alphabet);
		e(3, R.layout.item_keyboard_img_num);
		e(4, R.layout.item_keyboard_img_alphabet);
	}

	private boolean isLongPressTimeout() {
		return upTime - downTime >= longPressTimeout;
	}

	@Override
	public void a(final i holder, KeyItem item) {
		c.j.a.c.b_2.a(holder.E(), 3, 2);
		// The generic touch listener is bound first, so the delete keys below replace it with
		// their KeyTouchListener.
		bindTouchListener(holder);

		// Cases 6, 7 and 8 set the item text as it is. Case 0 also sets a text size in pixels on
		// the holder's view.
		switch (holder.h()) {

			case 0:
				holder.a(R.id.tv_kb, item.getText());

				TextView tv = (TextView) holder.E();

				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.j.a.c.b_2.c(40));
				break;
			case 6:
				holder.a(R.id.tv_kb, item.getText());
				break;
			case 7:
				holder.a(R.id.tv_kb, item.getText());
				break;
			case 8:
				holder.a(R.id.tv_kb, item.getText());
				break;
			case 3:
				holder.d(R.id.tv_kb, R.drawable.iv_common_kb_delete_smaller);

				// The delete keys use this offset as the position that KeyTouchListener passes to
				// onPress.
				bindKeyTouch(holder, holder.e(R.id.tv_kb), holder.i() - l());
				break;
			case 4:
				holder.d(R.id.tv_kb, R.drawable.iv_common_kb_delete_small);

				bindKeyTouch(holder, holder.e(R.id.tv_kb), holder.i() - l());
				break;
			case 5:
				// The shift key's icon and background follow upperCase.
				if (!upperCase) {
					holder.d(R.id.tv_kb, R.drawable.iv_commom_kb_lowercase);
					holder.c(R.id.tv_kb,
							R.drawable.selector_keyboard_key_alphabet);
				} else {
					holder.d(R.id.tv_kb, R.drawable.iv_commom_kb_capital);
					holder.c(R.id.tv_kb,
							R.drawable.shape_keyboard_alphabet_selected);
				}
				break;
			case 9:
				holder.d(R.id.tv_kb, R.drawable.iv_commom_kb_space);
				break;
			default:
				// Other keys change letter case only when their text is not blank and passes
				// isAlphabetic; any other text is not set by this branch.
				if (!upperCase) {
					if (!KeyTextUtils.isBlank(
							item.getText()) && isAlphabetic(item.getText())) {
						holder.a(R.id.tv_kb, item.getText().toLowerCase());
					}
				} else {
					if (!KeyTextUtils.isBlank(item.getText()) && isAlphabetic(item.getText())) {
						holder.a(R.id.tv_kb, item.getText().toUpperCase());
					}
				}
				break;
		}
		// The key and click listeners are attached after the switch so that every case gets them.
		bindKeyListener(holder);
		bindClickListener(holder);
	}

	private void bindClickListener(final i holder) {
		holder.e(R.id.tv_kb).setOnClickListener(new KeyLabelClickListener(this, holder));
	}

	private void bindKeyListener(final i holder) {
		holder.e(R.id.tv_kb).setOnKeyListener(new KeyLabelKeyListener(this, holder));
	}

	private void bindTouchListener(final i holder) {
		holder.e(R.id.tv_kb).setOnTouchListener(new KeyLabelTouchListener(this, holder));
	}

	public static Context contextOf(KeyboardAdapter adapter) {
		return adapter.E;
	}

	/**
	 * These static accessors are used by KeyTouchListener. setUpTime and setDownTime return the
	 * time they store.
	 */
	public static boolean isLongPress(KeyboardAdapter adapter) {
		return adapter.isLongPressTimeout();
	}

	public static Handler getHandler(KeyboardAdapter adapter) {
		return adapter.handler;
	}

	public static long setUpTime(KeyboardAdapter adapter, long time) {
		adapter.upTime = time;
		return time;
	}

	public static long setDownTime(KeyboardAdapter adapter, long time) {
		adapter.downTime = time;
		return time;
	}

	public void setUpperCase(boolean upperCase) {
		this.upperCase = upperCase;
	}

	/**
	 * Each mode setter sets its own flag and clears the other two, so at most one mode is true.
	 */
	public void setNumberMode() {
		numberMode = true;
		letterMode = false;
		symbolMode = false;
	}

	public void setLetterMode() {
		letterMode = true;
		numberMode = false;
		symbolMode = false;
	}

	public void setSymbolMode() {
		symbolMode = true;
		letterMode = false;
		numberMode = false;
	}

	private void bindKeyTouch(final i holder, View view, final int position) {
		view.setOnTouchListener(new KeyTouchListener(this, holder, position));
	}

	private boolean isAlphabetic(String s) {
		String alphaString = "abcdefghijklmnopqrstuvwxyz";
		return alphaString.contains(s.toLowerCase());
	}

	/**
	 * pressed is true when a long press is detected and false on release or cancel.
	 */
	public interface KeyPressListener {
		void onPress(View keyView, int position, boolean pressed);
	}

	/**
	 * Called on ACTION_DOWN of a delete key with the offset computed from the holder.
	 */
	public interface KeyOffsetListener {
		void onOffset(View keyView, int offset);
	}

	public interface KeyClickListener {
		void onClick(View keyView);
	}
}
