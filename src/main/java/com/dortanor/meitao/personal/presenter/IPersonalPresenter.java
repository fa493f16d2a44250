/*
 * Declares one navigation action: opening the app wall screen.
 */
package com.dortanor.meitao.personal.presenter;

public interface IPersonalPresenter {

	/**
	 * 进入应用墙
	 */
	void goAppWall();
}
