/*
 * Declares the callback an activity implements to return the view to use for an inflated tag,
 * given its parent, name and attributes.
 */
package com.belriria.huishenghuo.calligraphy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

interface CalligraphyActivityFactory {
  View onActivityCreateView(View parent, View view, String name, Context context, AttributeSet attrs);
}
