/*
 * Draws a rounded dark panel holding either a spinner of twelve fading spokes or, once a result is
 * set, a tick or a cross, plus a title and an optional progress bar, and shows it as a borderless
 * modal dialog. showWait or showModal builds the dialog, gives it a fixed physical size and starts
 * a Timer. The Timer advances _angle every 50 ms and calls postInvalidate, so onDraw repaints the
 * animation and picks up any title or progress change. The timer task, guarded by _timeObj, closes
 * the dialog itself after the given wait, or after dismissAfter when started with WAIT_INFINITE.
 * dismiss stops the timer, notifies the listener and closes the dialog.
 */
package cn.evvoto.uicomponent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.evvoto.database.CheckSumFactory;

import java.util.Timer;
import java.util.TimerTask;

// 在view中心显示等待加载界面
public class ProgressView extends View {
    /**
     * Shared by every draw helper; each helper sets the colour, style and alpha it needs, and
     * state left by one, such as a spoke's alpha, carries into the next.
     */
    Paint paint = new Paint();
    /**
     * Passed as the wait time to keep the view open until dismiss, or until dismissAfter's
     * countdown ends.
     */
    public static final int WAIT_INFINITE = -1;

    /**
     * Display density, cached by every constructor and used by dip2px.
     */
    private float _scale = 0.0f;
    private String _titleText = "loading";
    /**
     * Title colour with its own alpha; calcTitlePosition replaces that alpha with opaque before
     * drawing.
     */
    private int _titleColor = 0xCEFFFFFF;
    /**
     * Title size in dip, converted to pixels on each draw.
     */
    private float _fontSize = 18.0f;
    /**
     * Set only by showModal; the timer's timeout posts dismiss through it.
     */
    private Activity _parentActivity = null;
    private float _textWidth = 0.0f;
    private float _textHeight = 0.0f;
    /**
     * Non-null exactly while the animation timer runs; read and cleared only while holding
     * _timeObj.
     */
    private Timer _animator = null;
    private Object _timeObj = new Object();
    /**
     * Spinner phase in degrees, stepping 0 to 340 by 20, advanced on the timer thread and read by
     * DrawWaiting.
     */
    private int _angle = 0;
    private Dialog _parentDialog = null;
    /**
     * Fill fraction of the progress bar, kept within 0 to 1 by its setters.
     */
    private float _progressPersent = 0.0f;
    private boolean _bShowProgress = false;
    /**
     * When true, onDraw shows a tick for _bResult true or a cross for false instead of the
     * spinner.
     */
    private boolean _bShowResult = false;
    private boolean _bResult = false;
    private static final double HEIGHT_RATE = 1.15f;

    /**
     * Written on the UI thread by dismissAfter and read by the timer thread, hence volatile; the
     * task compares it with its own wait to notice a dismissAfter call.
     */
    private volatile long _dismissMillionSecond = WAIT_INFINITE;
    /**
     * Start instant of a dismissAfter countdown, in the units of
     * CheckSumFactory.currentTimeMillis.
     */
    private volatile long _beginMillionSecond   = 0;

    // dismiss listener
    public interface OnDismissListener{
        public void onDismissListener(ProgressView view);
    }
    /**
     * Called from dismiss before the dialog closes.
     */
    private OnDismissListener __dismissListener = null;
    public void setOnDismissListener(OnDismissListener listener){
        __dismissListener = listener;
    }

    public ProgressView(Context context) {
        super(context);
        // Each constructor caches density and switches to a software layer on API 11 and later.
        _scale = context.getResources().getDisplayMetrics().density;
        if(Build.VERSION.SDK_INT >= 11)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _scale = context.getResources().getDisplayMetrics().density;
        if(Build.VERSION.SDK_INT >= 11)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _scale = context.getResources().getDisplayMetrics().density;
        if(Build.VERSION.SDK_INT >= 11)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Rounds to nearest: 12 dip at density 2.0 gives 24 + 0.5 = 24.5, truncated to 24.
     */
    public int dip2px(float dip)
    {
        return (int)(dip*_scale + 0.5f);
    }

    /**
     * Fills the view, inset by margin on each side, with translucent black; the corner radius is
     * one twelfth of the shorter side, so a 183 by 210 pixel view gets 15.25.
     */
    protected void onDrawBackground(Canvas canvas, float margin, Paint p) {
        RectF r = new RectF();

        r.top    = 0 + margin;
        r.left   = 0 + margin;
        r.right  = getWidth() - margin;
        r.bottom = getHeight() -margin;
        p.setAntiAlias(true);
        p.setColor(0xAF000000);
        p.setStyle(Paint.Style.FILL);

        float radii = Math.min(getWidth(), getHeight())/12.0f;
        canvas.drawRoundRect(r, radii, radii, p);
    }

    /**
     * Draws a white tick from two rounded bars, ll being five times coreRadius and the bar
     * thickness ll/6, after moving the centre up and left by one thickness. The longer bar is
     * turned about the shifted centre and then about its right end. The shorter is moved down by
     * ll/2, turned 45 degrees and cut to half its length plus half a thickness. save and restore
     * keep each rotation out of later drawing.
     */
    protected void DrawComplete(Canvas canvas, float margin, Paint p, float cx, float cy,
            float dihy, float coreRadius, float radius) {
        // draw the complete
        float ll = coreRadius * 5.0f;
        float skip = ll/6.0f;

        cx = cx - skip;
        cy = cy - skip;

        RectF r1 = new RectF();

        r1.left   = cx - ll/2;
        r1.top    = cy - skip/2;
        r1.bottom = r1.top + skip;
        r1.right  = r1.left + ll;

        p.setColor(0xFFFFFFFF);
        p.setStyle(Paint.Style.FILL);

        canvas.save();
        canvas.rotate(90, cx, cy);
        canvas.rotate(45.0f, cx + ll/2, cy);
        canvas.drawRoundRect(r1, radius / 2, radius / 2, p);
        canvas.restore();

        canvas.save();
        canvas.translate(0, ll/2);
        canvas.rotate(45f, cx, cy);
        r1.right = r1.left + r1.width()/2 + skip/2;
        canvas.drawRoundRect(r1, radius/2, radius/2, p);
        canvas.restore();
    }

    // draw the fatal
    protected void DrawFatal(Canvas canvas, float margin, Paint p, float cx, float cy,
                             float dihy, float coreRadius, float radius) {
        // 画一个叉，2个矩形相交
        float ll = coreRadius * 5.0f;
        // Bars are ll/5 thick; with coreRadius 24 each is 120 pixels long and 24 thick.
        float skip = ll/5.0f;

        RectF r1 = new RectF();

        r1.left   = cx - ll/2;
        r1.top    = cy - skip/2;
        r1.bottom = r1.top + skip;
        r1.right  = r1.left + ll;

        p.setColor(0xFFFFFFFF);
        p.setStyle(Paint.Style.FILL);

        canvas.save();
        // Rotations accumulate, so the bars land at 135 and 225 degrees, two perpendicular
        // diagonals forming the cross.
        canvas.rotate(45.0f, cx, cy);
        for( int i = 0; i < 2; i++ ) {
            canvas.rotate(90.0f, cx, cy);
            canvas.drawRoundRect(r1, radius / 2, radius / 2, p);
        }

        canvas.restore();
    }

    /**
     * Draws twelve rounded spokes around the centre, each coreRadius long and radius thick, with a
     * brightness trail that follows _angle.
     */
    protected void DrawWaiting(Canvas canvas, float margin, Paint p, float cx, float cy, float dihy
            , float coreRadius, float radius) {
        // draw animation logo
        // draw the common 12 points
        RectF r= new RectF();
        // With a progress bar shown the spinner moves up to a third of the height; onDraw still
        // places the title from its own unmoved centre.
        if( _bShowProgress )
            cy = Math.max(dihy,getHeight()/3);

        // The spoke starts as a horizontal bar left of centre, running from 1.75 to 0.75
        // coreRadius away.
        r.left = cx - coreRadius * 1.75f;
        r.top = cy - radius/2.0f;
        r.bottom = r.top + radius;
        r.right = r.left + coreRadius;


        p.setColor(0xBFFFFFFF);
        p.setStyle(Paint.Style.FILL);

        canvas.save();
        for( int i = 0; i < 12; i++ ) {
            // the angle-every 30 degree
            canvas.rotate(30.0f, cx, cy);
            // evaluate the alpha value
            int sourceAngle = _angle - i * 30;
            // Spoke i lags _angle by i*30 degrees, wrapped into 0..359, and the lag sets its
            // alpha. With _angle 40, spoke 0 gets (320*255)/360 = 226; spoke 2, lag -20 wrapped to
            // 340, gets (20*255)/360 = 14.
            if( sourceAngle < 0 )
                sourceAngle += 360;
            p.setAlpha(((360-sourceAngle)*0xFF)/360);
            canvas.drawRoundRect(r, radius / 2.0f, radius / 2.0f, p);
        }
        canvas.restore();
    }

    /**
     * Only measures the title with the title paint settings and stores its size; setAlpha after
     * setColor overrides the colour's alpha, so the title is drawn opaque.
     */
    protected void calcTitlePosition(Canvas canvas, float margin, Paint p) {
        p.setTextSize(dip2px(_fontSize));
        p.setColor(_titleColor);
        RectF rr = BitmapUtils.getStringRect(_titleText,p);
        _textHeight = rr.height();
        _textWidth = rr.width();
        p.setStyle(Paint.Style.FILL);
        p.setAlpha(0xFF);
    }

    /**
     * Draws a pill-shaped outline one dip wide, then fills it from the left to _progressPersent of
     * the width with the same corner radius; at 0 the fill has no width.
     */
    protected void drawProgress(Canvas canvas, float margin, Paint p, float x, float y,
                                float width, float height ) {
        RectF r = new RectF();
        // first draw the outter
        r.left   = x;
        r.top    = y;
        r.right  = x + width;
        r.bottom = y + height;

        float radius = r.height()/2.0f;
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(dip2px(1.0f));
        canvas.drawRoundRect(r, radius, radius, p);

        // then draw progress persert, the maximum is current width
        p.setStyle(Paint.Style.FILL);
        r.right = r.left + _progressPersent * width;
        canvas.drawRoundRect(r, radius, radius, p);
    }


    /**
     * Draws the background, then the spinner or result mark centred at two fifths of the height
     * (at least dihy), then the title, then the optional bar.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float dis = 5.0f;
        float margin = dip2px(dis);
        float coreRadius = dip2px(12.0f);
        float radius = dip2px(3.0f);
        onDrawBackground(canvas,margin,paint);
        // center
        float cx = getWidth()/2.0f;
        float dihy = margin + radius*2.0f;
        float cy = Math.max(dihy,getHeight()*2.0f/5.0f);

        if( _bShowResult ) {
            if( _bResult )
                DrawComplete(canvas,margin,paint,cx,cy,dihy,coreRadius,radius);
            else
                DrawFatal(canvas,margin,paint,cx,cy,dihy,coreRadius,radius);
        }else
            DrawWaiting(canvas,margin,paint,cx,cy,dihy,coreRadius,radius);

        // here draw the title
        calcTitlePosition(canvas,margin,paint);
        float tx = cx - _textWidth/2.0f;
        // Title baseline sits halfway between the bottom of the spinner area and the lower margin,
        // or 2.5 text heights below it when the bar needs the space left.
        cy = cy + coreRadius * 1.75f;
        float titleHeight = cy + (getHeight() - margin - cy)/2.0f;
        if( _bShowProgress )
            titleHeight = cy + _textHeight*2.5f;
        canvas.drawText(_titleText, tx, titleHeight, paint);
        // and then the progress
        // draw progress border
        paint.setColor(0xBFFFFFFF);
        if( _bShowProgress ) {
            // Bar is two thirds of the inner width, one twelfth as tall, centred horizontally and
            // midway between baseline and lower margin. Width 183 with margin 10 gives wwidth
            // 115.33, height 9.61, x 33.83.
            float wwidth = getWidth() - margin;
            wwidth = (wwidth*2.0f)/3.0f;
            float hheight = wwidth/12.0f;
            // Falls back to a 1 dip height when the computed height is zero.
            hheight = hheight == 0.0f ? this.dip2px(1.0f) : hheight;
            float x = cx - (getWidth()-margin)/3.0f;   // 距离border为1/3
            float ccy = titleHeight + (getHeight()-margin - titleHeight)/2.0f - ( hheight/2 );
            drawProgress(canvas, margin, paint, x, ccy, wwidth, hheight);
        }
        super.onDraw(canvas);
    }

    /**
     * Starts the 50 ms timer once; a call while a timer already runs returns without changing the
     * wait.
     */
    void beginAnimation( final long millionSecond ) {
        synchronized (_timeObj) {
            if( _animator != null )
                return;
            _dismissMillionSecond = millionSecond;
            _animator = new Timer();
            _animator.schedule(new TimerTask() {
                long beginTime = CheckSumFactory.currentTimeMillis();
                long waitTime = millionSecond;

                @Override
                public void run() {
                    // Runs on the Timer thread, so repaint goes through postInvalidate; one full
                    // turn takes 18 ticks, about 900 ms.
                    _angle += 20;
                    _angle = _angle % 360;
                    postInvalidate();
                    if( waitTime != WAIT_INFINITE ) {
                        // Once the wait has passed the timer is cancelled under the lock; the null
                        // check covers a dismiss that stopped it first, and dismiss is posted to
                        // the UI thread because it touches the dialog.
                        if( CheckSumFactory.currentTimeMillis() - beginTime > waitTime ) {
                            synchronized (_timeObj) {
                                if( _animator == null )
                                    return;
                                _animator.cancel();
                                _animator = null;
                                _parentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                    }
                                });
                            }
                        }
                    }else{
                        // waiting infinitely, detect whether dismissAfter is called.
                        if( _dismissMillionSecond != waitTime ){
                            // Adopts the dismissAfter wait and start instant, so from the next
                            // tick the finite branch counts it down.
                            waitTime = _dismissMillionSecond;
                            beginTime = _beginMillionSecond;
                        }
                    }
                }
            }, 50, 50);
        }
    }
    // for getting activity from fragment dialog
    public Activity getActivity(){
        return _parentActivity;
    }

    // 将物理长度（毫米）转为像素
    public double physicToPixels( double length ){
        // Millimetres to pixels via densityDpi over 25.4 mm per inch, plus 0.5 for later
        // truncation: 29 mm at 160 dpi gives 182.68 + 0.5 = 183.18. Uses system resources when
        // there is no context.
        double rate = 0;
        Context context = this.getContext();
        Resources resources = (context == null) ? Resources.getSystem() : context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        rate = (length * metrics.densityDpi / 25.4f) + 0.5;
        return rate;
    }

    /**
     * The dialog is not cancelable, so the back key leaves it open; only dismiss or the timeout
     * close it.
     */
    public void showModal(Activity parent, long millionSecond){
        // To control the progress box's size
        _parentDialog = new Dialog(parent, 0);
        Window _window = _parentDialog.getWindow();

        _parentDialog.setCancelable(false);
        _parentActivity = parent;
        DisplayMetrics _dm = new DisplayMetrics();
        _parentActivity.getWindowManager().getDefaultDisplay().getMetrics(_dm);

        double width = physicToPixels(29.0f);
        // Content is 29 mm wide and 1.15 times as tall on any density; at 160 dpi that is 183 by
        // 210 pixels.
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams((int) width, (int)( 1.15f*width ));
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        _parentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        _parentDialog.setContentView(this, _params);
        beginAnimation(millionSecond);

        _parentDialog.show();

        // 隐藏掉dialog的背景，透明
        _window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Zero dim with FLAG_DIM_BEHIND leaves the activity behind undimmed while the panel's
        // translucent background shows through the transparent window.
        WindowManager.LayoutParams flags = _window.getAttributes();

        flags.dimAmount = 0.0f;
        _window.setAttributes(flags);

        // 不使用窗口动画
        _window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        _window.setWindowAnimations(0);
    }

    public String getTitleText() {
        return _titleText;
    }

    /**
     * Setters only store values; while the timer runs its repaint every 50 ms shows them.
     */
    public void setTitleText(String _titleText) {
        this._titleText = _titleText;
    }

    public void setTitleColor(int _titleColor) {
        this._titleColor = _titleColor;
    }

    public void setTitleFontSize(int _fontSize) {
        this._fontSize = _fontSize;
    }

    public void setTitle(String text, int titleColor, int fontSize){
        _titleText = text;
        _titleColor = titleColor;
        _fontSize = fontSize;
    }

    /**
     * Uses the fragment's host activity.
     */
    public static ProgressView showWait( Fragment parent, long waitTime ){
        return showWait( parent.getActivity(), waitTime );
    }

    public static ProgressView showWait(Activity parent, long waitTime) {
        ProgressView _waitView = new ProgressView(parent);

        _waitView.showModal(parent,waitTime);
        return _waitView;
    }

    /**
     * Takes effect on the next repaint.
     */
    public void showResult( boolean bShow, boolean bResult ){
        _bShowResult = bShow;
        _bResult = bResult;
    }

    /**
     * The flag is always applied, but the starting fraction only when within 0 to 1; otherwise the
     * previous fraction stays.
     */
    public void EnableProgress( boolean bEnable, float initPersent ){
        _bShowProgress = bEnable;
        if( initPersent < 0.0f || initPersent > 1.0f )
            return;
        _progressPersent = initPersent;
    }

    /**
     * Values outside 0 to 1 are ignored rather than clamped.
     */
    public void setProgress( float persent ){
        if( persent < 0.0f || persent > 1.0f )
            return;
        _progressPersent = persent;
    }

    /**
     * Only takes effect when the timer was started with WAIT_INFINITE; the countdown starts at
     * this call.
     */
    public void dismissAfter( int millSecond ){
        _beginMillionSecond = CheckSumFactory.currentTimeMillis();
        _dismissMillionSecond = millSecond;
    }

    /**
     * Cancels the timer under the lock the timer task also uses, notifies the listener, then
     * closes the dialog, swallowing any exception from that last step.
     */
    public void dismiss(){
        synchronized (_timeObj) {
            if( _animator != null ) {
                _animator.cancel();
                _animator = null;
            }
        }
        if( __dismissListener != null )
            __dismissListener.onDismissListener(this);
        try{
            _parentDialog.dismiss();
        }catch( Exception e ){
            // just nothing
        }
    }
}
