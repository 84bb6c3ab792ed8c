// Stand-in for the Naver map SDK's compass widget: a View holding its compass image and its running fade animator.
package com.naver.maps.map.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class CompassView extends View {
    public View compassImage;
    public Object fadeAnimator;

    public CompassView(Context context) {
        super(context);
        compassImage = new ImageView(context);
    }
}
