/*
 * Draws an animated on/off toggle and flips it on each press. The knob's horizontal offset
 * switchbegin runs from 0 to width minus height, and _present is that offset as a fraction of the
 * span. A Timer task moves the offset every 10 ms, updates _present and asks for a redraw. onDraw
 * paints the track and knob into a cached bitmap only when _bForceRedraw is set, and then copies
 * that bitmap to the screen. _timeObj guards the single running timer, and the listener fires once
 * per toggle, before the animation has moved the knob.
 */
package cn.evvoto.uicomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class CustomSwitch extends View {
    /**
     * Target state; the timer task reads it on each tick, so flipping it mid-animation reverses
     * the knob.
     */
    protected boolean			_bOn = false;
    /**
     * Display density, used by dip2px.
     */
    float    			        _scale = 0;
    /**
     * Knob offset in pixels from the left edge: 0 when off and getWidth() - getHeight() when fully
     * on. It also sets the inset of the white inner track.
     */
    float                       switchbegin = 0;
    /**
     * switchbegin divided by that span, from 0 to 1; the track takes the plain on colour only at
     * exactly 1.
     */
    float                       _present = 0;
    /**
     * Non-null only while an animation runs; created and cleared under _timeObj.
     */
    Timer                       _animator = null;
    Object                      _timeObj = new Object();
    /**
     * Kept at the view's size and rebuilt when that size changes.
     */
    Bitmap                      _cachedBitmap = null;
    boolean                     _bForceRedraw = false;
    OnSwitchListener            _listener = null;

    private int switchOnColor = 0xff4bd963;
    private int switchOffColor = 0xffcccccc;

    // Notified when the user toggles the switch
    public interface OnSwitchListener {
        /**
         * Called from onTouchEvent with the new state, before the animation has run.
         */
        void onSwitch(CustomSwitch burron, boolean bSwitch);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _scale = context.getResources().getDisplayMetrics().density;
        if(Build.VERSION.SDK_INT >= 11) {
            // A software layer lets the setShadowLayer shadow under the knob render; older
            // hardware-accelerated canvases do not apply shadow layers to shapes.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        _scale = context.getResources().getDisplayMetrics().density;
        if(Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public CustomSwitch(Context context) {
        super(context);
        _scale = context.getResources().getDisplayMetrics().density;
        if(Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        _listener = listener;
    }
    public int dip2px(float dpValue) {
        // Rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, truncated to
        // 8.
        return (int) (dpValue * _scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recovers the offset when setChecked ran before layout: width and height were 0 then, so
        // switchbegin was stored as 0 while _present was 1.
        if(_present != 0 && switchbegin == 0)
            switchbegin = (getWidth() - getHeight()) * _present;

        boolean bBig = false;
        // A missing or wrongly sized cache forces a full repaint into a new bitmap.
        if(_cachedBitmap == null) {
            bBig = true;
            _bForceRedraw = true;
        } else if(_cachedBitmap.getWidth() != getWidth() || _cachedBitmap.getHeight() != getHeight()) {
            bBig = true;
            _bForceRedraw = true;
        }
        if(bBig) {
            if(_cachedBitmap != null)
                _cachedBitmap.recycle();
            _cachedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }

        if(_bForceRedraw) {
            _bForceRedraw = false;
            Canvas cachedCanvas	= new Canvas(_cachedBitmap);
            float strokeWidth		= (float)dip2px(3);
            // The bitmap is reused, so it is cleared to transparent before repainting.
            cachedCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            // Knob radius leaves a gap of one strokeWidth to the top and bottom edges.
            float radius	= getHeight() / 2.0f - strokeWidth;
            Paint _paint	= new Paint();
            _paint.setAntiAlias(true);

            RectF _rectf = new RectF();
            // Track rectangle is inset by half the stroke, so the 2 dp outline is not clipped.
            _rectf.top    = strokeWidth / 2.0f;
            _rectf.left   = strokeWidth / 2.0f;
            _rectf.right  = getWidth() - strokeWidth / 2.0f;
            _rectf.bottom = getHeight() - strokeWidth / 2.0f;
            float radIn = _rectf.height() / 2.0f;

            _paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Only a fully settled on state uses the on colour; during motion the blended fill
            // below draws over the track.
            _paint.setColor((_bOn && (_present == 1.0f))? switchOnColor : switchOffColor);
            _paint.setStrokeWidth((float)dip2px(2));
            _paint.setShadowLayer(0, 0, 0, 0xFF000000);
            cachedCanvas.drawRoundRect(_rectf, radIn, radIn, _paint);

            RectF _rectfEl = new RectF(_rectf);
            // The white inner pill shrinks from the left and vertically as the knob moves right,
            // and is skipped once its edges cross.
            _rectfEl.left = switchbegin;
            _rectfEl.right = _rectf.right - switchbegin;
            _rectfEl.top = _rectf.top + switchbegin;
            _rectfEl.bottom = _rectf.bottom - switchbegin;
            if(_rectfEl.right > _rectfEl.left && _rectfEl.bottom > _rectfEl.top) {
                _paint.setStyle(Paint.Style.FILL);
                // Fades with progress and is capped at 206: off gives 206, halfway gives 127, and
                // fully on gives 0.
                int alpha = (int)(255 * Math.min(1, (1 - _present)));
                if(alpha > 206)
                    alpha = 206;
                else if(alpha < 0)
                    alpha = 0;
                _paint.setColor((alpha << 24) | 0xffffff);
                cachedCanvas.drawRoundRect(_rectfEl, radIn, radIn, _paint);
            }
            if(_present != 0) {
                _paint.setStyle(Paint.Style.FILL);
                RectF _rectfEl2	= new RectF(_rectf);
                // Coloured fill spans from the left edge to the knob's right edge.
                _rectfEl2.right	= switchbegin + radius * 2;

                // blend the "on" colour towards white as the knob moves back
                float factor = 1 - _present;
                int argb = this.switchOnColor;
                // Example: on colour 0xff4bd963 gives diff 0xb4269c; at _present 0.5 the added
                // channels are 0x5a, 0x13 and 0x4e, which yields 0xffa5ecb1.
                int diff = 0xffffff - (argb & 0xffffff);
                _paint.setColor(argb + (
                        (((int) (((diff >> 16) & 0xff) * factor)) << 16) |
                                (((int) (((diff >> 8) & 0xff) * factor)) << 8) |
                                (((int) (((diff) & 0xff) * factor)) << 0)
                ));
                cachedCanvas.drawRoundRect(_rectfEl2, radIn, radIn, _paint);
            }
            {
                _paint.setStyle(Paint.Style.FILL);
                _paint.setColor(0xffffffff);
                _paint.setShadowLayer(2,0,2,0xFF333333);
                // Knob centre sits half the height to the right of switchbegin, so at switchbegin
                // = width - height the knob touches the right end.
                cachedCanvas.drawCircle(switchbegin + getHeight() / 2.0f, getHeight() / 2.0f, radius, _paint);
            }
            {
                _paint.setStrokeWidth((float)dip2px(1));
                _paint.setStyle(Paint.Style.STROKE);
                _paint.setColor(0xffdedede);
                // The shadow is cleared so the grey outline is drawn without one.
                _paint.setShadowLayer(0,0,0,0xFF000000);
                cachedCanvas.drawCircle(switchbegin + getHeight() / 2.0f, getHeight() / 2.0f, radius, _paint);
            }
        }
        if(!isEnabled()) {
            Paint p = new Paint();
            // A disabled switch is drawn at about half opacity.
            p.setAlpha(0x7f);
            canvas.drawBitmap(_cachedBitmap, 0, 0, p);
        } else {
            canvas.drawBitmap(_cachedBitmap, 0, 0, null);
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch returns false, so the touch is not consumed.
        if(isEnabled() == false)
            return false;
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // Toggles on press, not release; returning true claims the gesture, so its later
            // events come back here and fall through to super.
            _bOn = !_bOn;
            activeAnimation();
            if(_listener != null)
                _listener.onSwitch(this, _bOn);
            return true;
        }
        return super.onTouchEvent(event);
    }
    /**
     * Starts the Timer that walks switchbegin toward the end matching _bOn. It returns false if a
     * timer is already running; that still works because the running task reads _bOn afresh on
     * each tick.
     */
    boolean activeAnimation() {
        synchronized (_timeObj) {
            if(_animator != null) {
                return false;
            }
            _animator = new Timer();

            _animator.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (_timeObj) {
                        // Example: width 92 and height 46 give STEP 2 and a span of 46, so about
                        // 23 ticks, roughly 230 ms.
                        float STEP = getWidth()/46.0f;
                        if (_bOn) {
                            float right = getWidth() - getHeight();
                            if (switchbegin < right) {
                                switchbegin += STEP;
                            } else {
                                // A step can overshoot the end. It is walked back 1 px per tick
                                // and clamped, and the timer stops once the offset sits exactly at
                                // the end.
                                if (switchbegin > right) {
                                    switchbegin -= 1;
                                    if (switchbegin < right)
                                        switchbegin = right;
                                }
                                if (switchbegin == right) {
                                    _animator.cancel();
                                    _animator = null;
                                }
                            }
                        } else {
                            if(switchbegin > 0) {
                                switchbegin -= STEP;
                            } else {
                                if(switchbegin < 0) {
                                    switchbegin += 1;
                                    if(switchbegin > 0)
                                        switchbegin = 0;
                                }
                                if(switchbegin == 0) {
                                    _animator.cancel();
                                    _animator = null;
                                }
                            }
                        }
                    }

                    float span = getWidth() - getHeight();
                    // A zero or negative span leaves no room to move, so progress snaps to the
                    // state.
                    _present = span > 0 ? switchbegin / span : (_bOn ? 1.0f : 0);
                    _bForceRedraw = true;
                    // postInvalidate is used because this runs on the Timer thread.
                    postInvalidate();
                }
            }, 10, 10);
            return true;
        }
    }

    public boolean getChecked() {
        return _bOn;
    }
    public void setChecked(boolean bChecked, boolean bAnimation) {
        // Without animation, the cache is repainted only when the state actually changes.
        _bForceRedraw = (_bOn != bChecked);
        _bOn = bChecked;
        if(bAnimation == false) {
            // Jumps straight to an end; before layout getWidth() is 0, and onDraw later recovers
            // the offset from _present.
            if(bChecked) {
                _present = 1.0f;
                switchbegin = getWidth() - getHeight();
            } else {
                _present = 0;
                switchbegin = 0;
            }
            postInvalidate();
        } else {
            activeAnimation();
        }
    }

    public void configColor(int onColor, int offColor) {
        // Zero keeps the current colour, so fully transparent black cannot be set here; the new
        // colours appear on the next forced redraw.
        if (onColor != 0) {
            this.switchOnColor = onColor;
        }
        if (offColor != 0) {
            this.switchOffColor = offColor;
        }
    }
}
