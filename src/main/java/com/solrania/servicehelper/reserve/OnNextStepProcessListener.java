/*
 * Lets a step fragment ask its host to load the next fragment.
 */
package com.solrania.servicehelper.reserve;

import android.os.Bundle;

public interface OnNextStepProcessListener {
    public void onProcess(String clss, Bundle arg);
}
