// Stand-in for the StartApp banner: a plain blue 50dp view.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    public static final int COLOR = 0xFF1565C0;

    public Banner(Context context) {
        super(context);
        setBackgroundColor(COLOR);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}
