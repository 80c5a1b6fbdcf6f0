/*
 * A checkbox drawn as a sliding switch that keeps its own checked flag in checkedState instead of
 * the base CheckBox's. The thumb centre, position, runs from minPosition when checked to
 * maxPosition when unchecked. A short, still touch posts a click and a drag moves the thumb; both
 * end in animateToChecked, whose SwitchAnimator frames call stepAnimation until an end is reached
 * and an AnimationEndRunnable is posted. setChecked and toggle instead jump straight to the end
 * position and notify listeners.
 */
package me.imid.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sylevo.android.R;

public class SwitchButton extends CheckBox {
	
	private final int onAlpha = 255;
	
	private int alpha = 255;
	
	private float downX;
	private float downY;

	private CompoundButton.OnCheckedChangeListener extraCheckedListener;
	
	/**
	 * True when a drag leaves the thumb past the midpoint toward maxPosition, the unchecked side.
	 */
	private boolean pendingChecked;
	
	private boolean checkedState;

	private ViewParent parent;
	
	private PerformClickRunnable clickRunnable;

	private int pressTimeout;

	private int touchSlop;

	private boolean notifying;
	
	private OnCheckedChangeListener checkedListener;

	private Bitmap bottomBitmap;

	private Bitmap pressedBitmap;

	private Bitmap unpressedBitmap;

	private Bitmap frameBitmap;

	private Bitmap maskBitmap;

	private float thumbWidth;

	private float maskWidth;

	private float maskHeight;

	private RectF clipRect;

	private PorterDuffXfermode xfermode;

	private final float animSpeedDp = 350f;
	private final float offsetDp = 5f;
	float maxPosition;
	float minPosition;
	float position;
	float thumbX;
	private Bitmap thumbBitmap;
	
	private float animSpeedPx;
	
	private float offsetY;
	
	private Paint paint;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public SwitchButton(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// alpha's initializer runs after the base constructor, whose setEnabled(false) for a
		// disabled layout it would undo, so alpha is set again from the enabled state.
		alpha = isEnabled() ? onAlpha : onAlpha / 2;
		paint = new Paint();
		paint.setColor(0xffffffff);
		Resources res = context.getResources();
		// Longest press, in ms, that ACTION_UP still treats as a tap.
		pressTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		bottomBitmap = BitmapFactory.decodeResource(res, R.drawable.bottom);
		pressedBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_pressed);
		unpressedBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_unpressed);
		frameBitmap = BitmapFactory.decodeResource(res, R.drawable.frame);
		maskBitmap = BitmapFactory.decodeResource(res, R.drawable.mask);
		thumbBitmap = unpressedBitmap;
		thumbWidth = pressedBitmap.getWidth();
		maskWidth = maskBitmap.getWidth();
		maskHeight = maskBitmap.getHeight();
		// Positions are thumb centres. For example, a 40 px thumb in a 100 px mask gives
		// minPosition 20 and maxPosition 80.
		minPosition = thumbWidth / 2f;
		maxPosition = maskWidth - thumbWidth / 2f;
		// checkedState already holds the layout's checked value, set by the base constructor.
		position = checkedState ? minPosition : maxPosition;
		thumbX = toThumbX(position);
		float density = getResources().getDisplayMetrics().density;
		// Speed in px per second; stepAnimation moves 16/1000 of it per frame, so 350 dp at
		// density 2 is 700 px/s, or 11.2 px a frame.
		animSpeedPx = (int)(animSpeedDp * density + 0.5f);
		offsetY = (int)(density * offsetDp + 0.5f);
		clipRect = new RectF(0f, offsetY, maskBitmap.getWidth(), maskBitmap.getHeight() + offsetY);
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}

	private float toThumbX(float pos) {
		return pos - thumbWidth / 2f;
	}
	
	private void postAnimationEnd(boolean checked) {
		postDelayed(new AnimationEndRunnable(this, checked), 10);
	}

	// Advances the slide animation by one 16 ms frame and stops it at either end.
	void stepAnimation() {
		animPosition += animVelocity * 16f / 1000;
		// Negative velocity slides toward minPosition, the checked end, which posts end true;
		// positive velocity slides toward maxPosition, which posts false.
		if (animPosition <= minPosition) {
			animating = false;
			animPosition = minPosition;
			postAnimationEnd(true);
		} else if (animPosition >= maxPosition) {
			animating = false;
			animPosition = maxPosition;
			postAnimationEnd(false);
		}
		position = animPosition;
		thumbX = toThumbX(position);
		invalidate();
	}

	private final void animateToChecked(boolean checked) {
		animating = true;
		if (checked) {
			animVelocity = -animSpeedPx;
		} else {
			animVelocity = animSpeedPx;
		}		
		animPosition = position;
		// The first frame runs at once on this thread; later ones come through FrameScheduler.
		new SwitchAnimator(this, (byte)0).run();		
	}

	boolean animating;
	float animPosition;
	float animVelocity;

	/**
	 * Return whether the checkbox is currently checked.
	 * 
	 * @return True if the checkbox is checked, false otherwise.
	 */
	@Override
	public boolean isChecked() {
		return checkedState;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The layer, drawn at alpha, fades the whole switch to about half when disabled and is
		// clipped to the mask area.
		canvas.saveLayerAlpha(clipRect, alpha, Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.drawBitmap(maskBitmap, 0f, offsetY, paint);
		paint.setXfermode(xfermode);
		// With SRC_IN the bottom track, shifted with the thumb, shows only inside the mask's
		// shape.
		canvas.drawBitmap(bottomBitmap, thumbX, offsetY, paint);
		paint.setXfermode(null);
		canvas.drawBitmap(frameBitmap, 0f, offsetY, paint);
		canvas.drawBitmap(thumbBitmap, thumbX, offsetY, paint);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Specs are ignored: width is the mask width, and height adds offsetY above and below.
		setMeasuredDimension((int)maskWidth, (int)(maskHeight + 2f * offsetY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		float dx = Math.abs(x - downX);
		float dy = Math.abs(y - downY);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			downX = x;
			downY = y;
			thumbBitmap = pressedBitmap;
			// A drag starts from the rest position for the current state, not from where the thumb
			// is drawn.
			pressStartPosition = checkedState ? minPosition : maxPosition;
			break;
		case MotionEvent.ACTION_MOVE:
			position = pressStartPosition + event.getX() - downX;
			if (position >= maxPosition) {
				position = maxPosition;
			}
			if (position <= minPosition) {
				position = minPosition;
			}
			// Example: min 20, max 80, midpoint 50; a thumb at 60 sets pendingChecked, so
			// ACTION_UP slides to 80, unchecked.
			pendingChecked = position > minPosition + (maxPosition - minPosition) / 2f;
			thumbX = toThumbX(position);
			break;
		case MotionEvent.ACTION_UP:
			thumbBitmap = unpressedBitmap;
			float time = event.getEventTime() - event.getDownTime();
			// A tap needs both movements under touch slop and a duration under pressTimeout;
			// anything else settles on the drag's side.
			if (dy < touchSlop && dx < touchSlop && time < pressTimeout) {
				if (clickRunnable == null) {
					clickRunnable = new PerformClickRunnable(this, (byte)0);
				}
				if (!post(clickRunnable)) {
					performClick();
				}
			} else {
				animateToChecked(!pendingChecked);
			}
		}
		invalidate();
		return isEnabled();
	}

	@Override
	public boolean performClick() {
		// The base performClick is not called, so it neither toggles the base state nor fires
		// click listeners.
		animateToChecked(!checkedState);
		return true;
	}

	private float pressStartPosition;

	/**
	 * <p>
	 * Changes the checked state of this button.
	 * </p>
	 * 
	 * @param checked
	 *            true to check the button, false to uncheck it
	 */
	@Override
	public void setChecked(boolean checked) {
		if (checkedState != checked) {
			checkedState = checked;
			position = checkedState ? minPosition : maxPosition;
			thumbX = toThumbX(position);
			invalidate();
			// notifying blocks re-entry: a setChecked made from a listener updates state and
			// redraws but notifies nobody.
			if (!notifying) {
				notifying = true;
				if (checkedListener != null) {
					checkedListener.onCheckedChanged(this, checkedState);
				}
				if (extraCheckedListener != null) {
					extraCheckedListener.onCheckedChanged(this, checkedState);
				}
				notifying = false;
			}
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Disabled draws at 255 / 2 = 127; it is set before the base call, whose redraw uses it.
		alpha = enabled ? onAlpha : onAlpha / 2;
		super.setEnabled(enabled);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// Kept in this class and called from setChecked, not handed to the base CheckBox.
		checkedListener = listener;
	}
	
	@Override
	public void toggle() {
		// Flips immediately through setChecked, with no slide.
		setChecked(!checkedState);
	}
}
