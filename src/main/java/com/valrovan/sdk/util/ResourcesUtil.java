package com.valrovan.sdk.util;

import android.content.Context;

/**
 * The fusion layer's name for the shared resource finder.
 */
public class ResourcesUtil extends com.valrovan.official.util.ResourcesUtil {

    private ResourcesUtil(Context context) {
        super(context);
    }
}
