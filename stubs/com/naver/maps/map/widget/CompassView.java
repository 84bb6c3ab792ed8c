// Stand-in for the Naver map SDK's compass widget: a View holding its compass image g and running fade i.
package com.naver.maps.map.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class CompassView extends View {
    public View g;
    public Object i;

    public CompassView(Context context) {
        super(context);
        g = new ImageView(context);
    }
}
