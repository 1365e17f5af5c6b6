// Stand-in for hdodenhof CircleImageView (library not served in this form): an image view clipped to a circle,
// with an optional circle background colour.
package de.hdodenhof.circleimageview;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    /**
     * Attributes such as civ_border_width and civ_border_color are ignored here, so no border is
     * drawn, unlike the library.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    public void setCircleBackgroundColor(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        setBackground(circle);
    }
}
