package com.dortanor.meitao.microshop.address;

import android.location.Location;

/**
 * 定位通知与控制接口
 */
public interface LocationSource {
	
	/**
	 * 位置变化监听
	 */
	public interface OnLocationChangedListener{

		/**在监听过程中。位置发生变化时调用此方法
		 * @param location
		 */
		public void onLocationChanged(Location location);
		
	};

	/**
	 * Activates this provider. This provider will notify the supplied listener
	 * until deactivate() is called.
	 */
	public void activate(OnLocationChangedListener listener);

	/**
	 * Deactivates this provider.
	 */
	public void deactivate();

}
