/*
 * Looks up a view by id below the given root view.
 */
package com.cytania.oasystem.util;

import android.view.View;

public class ViewUtils2 {
    public static View findView(View root, int id) {
        return root.findViewById(id);
    }
}
