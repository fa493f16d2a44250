/*
 * Implements the model's asynchronous initialization with an empty body that does nothing.
 */
package com.dortanor.meitao.welcome;

public class WelcomeModel implements WelcomePresenter.IWelcomeModel {
    @Override
    public void asyncInit() {
    }
}
