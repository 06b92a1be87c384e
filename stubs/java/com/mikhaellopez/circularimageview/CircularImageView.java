// Stand-in for the CircularImageView library (com.mikhaellopez.circularimageview): an ImageView
// whose image is clipped to a circle and ringed by a border (default 4dp, white).
package com.mikhaellopez.circularimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView extends ImageView {

    private final Paint kenarBoya = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path daire = new Path();
    private float kenarKalinligi;

    public CircularImageView(Context context) {
        super(context);
        hazirla();
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hazirla();
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hazirla();
    }

    private void hazirla() {
        kenarKalinligi = 4 * getResources().getDisplayMetrics().density;
        kenarBoya.setStyle(Paint.Style.STROKE);
        kenarBoya.setStrokeWidth(kenarKalinligi);
        kenarBoya.setColor(Color.WHITE);
    }

    public void setBorderColor(int borderColor) {
        kenarBoya.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float yaricap = Math.min(getWidth(), getHeight()) / 2f;
        if (yaricap <= 0) {
            return;
        }
        daire.reset();
        daire.addCircle(cx, cy, Math.max(0, yaricap - kenarKalinligi), Path.Direction.CW);
        int kayit = canvas.save();
        canvas.clipPath(daire);
        super.onDraw(canvas);
        canvas.restoreToCount(kayit);
        canvas.drawCircle(cx, cy, yaricap - kenarKalinligi / 2f, kenarBoya);
    }
}
