/*
 * Carries one favourite flag, false until setFav stores a value.
 */
package com.dortanor.meitao.app.model;

public class PostEvent {
	private boolean isFav;

	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

}
