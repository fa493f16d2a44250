/*
 * Fragment callbacks for arriving and returning, each given a Bundle.
 */
package com.dortanor.core.fragment;

import android.os.Bundle;

public interface IBaseFragment {
	public void onComeIn(Bundle data);
	public void onBack(Bundle data);
}
